/*
 * Stores bounds on the tricks still to be won, looked up by hand state and by the suit states of
 * the cards. A HashMap keyed by the long hand state leads to a SuitStateRoot. That is a trie whose
 * first three levels hold suit states and whose fourth holds states with packed lower and upper
 * bounds, so keys need at least four entries. insertOrUpdate adds a key or tightens the stored
 * bounds. getBestMatch searches, with backtracking, for stored states that match the start of the
 * query's states and whose bounds settle the target. The Node search tree and the SuitStateNodes
 * list keep the same kind of entries in other shapes.
 */
package com.calsator.dds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Binary search tree implementation
 */
public class BinaryTree {

    /**
     * One root per hand-state key, created just before its first key is added, so every root that
     * getBestMatch reaches already has a trie node.
     */
    private final Map<Long, SuitStateRoot> suitStateRootMap = new HashMap<Long, SuitStateRoot>();

    /**
     * Pointer to root node of the tree
     */
    private final Node root = null;

    /**
     * Default constructor
     */
    public BinaryTree() {
    }

    /**
     * Lookup a node containing some data
     *
     * @param data Search criterion
     * @return The resulting node (or null if the search failed)
     */
    public Node lookup(long data) {
        return lookup(root, data);
    }

    /**
     * (Recursive) data lookup helper function
     *
     * @param cursor Current node
     * @param data   Search criterion
     * @return The resulting node (or null if the search failed)
     */
    private Node lookup(Node cursor, long data) {
        Node result = null;

        if (cursor == null) {
            result = null;
        } else if (data == cursor.key) {
            result = cursor;
        } else if (data < cursor.key) {
            result = lookup(cursor.left, data);
        } else  /* data > cursor.val */ {
            result = lookup(cursor.right, data);
        }

        return result;
    }

    /**
     * Returns null for a hand state never inserted. Otherwise it returns a new SuitStateResult,
     * whose success flag says whether some stored path matched and settled the target.
     */
    public SuitStateResult getBestMatch(long handState, int[] suitStates, int tricksWon, int target, int tricksRemaining) {

        SuitStateRoot suitStateRoot = suitStateRootMap.get(handState);
        if (suitStateRoot == null)
            return null;
        return suitStateRoot.getBestMatch(suitStates, tricksWon, target, tricksRemaining);
    }

    public void insertOrUpdate(long handState, int[] suitStateParam, int result) {
        SuitStateRoot suitStateRoot = suitStateRootMap.get(handState);
        if (suitStateRoot == null) {
            suitStateRoot = new SuitStateRoot();
            suitStateRootMap.put(handState, suitStateRoot);
        }
        suitStateRoot.addOrUpdate(suitStateParam, result);
    }

    /**
     * Insert some data into the tree
     *
     * @param data Some data
     */
    private Node insertOrUpdate(Node cursor, long data, int[] suitState, int result, int count) {
        // If the node does not exist, create it
        if (cursor == null) {
            // A new node takes its key's first bounds. An equal key merges into that node's own
            // trie, and any other key recurses left or right, with the returned subtree linked
            // back into the child field.
            cursor = new Node(data, suitState, result);
        } else {
            // If the data is less than the value of the node,
            // insert it into the left sub-tree
            if (data == cursor.key) {
                cursor.insertOrUpdate(suitState, result);
            } else if (data < cursor.key) {
                cursor.left = insertOrUpdate(cursor.left, data, suitState, result, count++);
            }
            // If the data is greater, insert it into the right sub-tree
            else /* if (data > root.val) */ {
                cursor.right = insertOrUpdate(cursor.right, data, suitState, result, count++);
            }
        }

        return cursor;
    }

    /**
     * Individual data instances will be stored in a node
     */
    private static class Node {
        /**
         * Value to be stored
         */
        private final long key;

        private final SuitStateRoot suitStateRoot;

        /**
         * Left child node in the tree
         */
        private Node left = null;

        /**
         * Right child node in the tree
         */
        private Node right = null;

        Node(long newData, int[] suitState, int remainingTricks) {
            key = newData;
            suitStateRoot = new SuitStateRoot();
            this.insertOrUpdate(suitState, remainingTricks);
        }

        public void insertOrUpdate(int[] suitState, int remainingTricks) {
            suitStateRoot.addOrUpdate(suitState, remainingTricks);
        }

        public SuitStateResult getBestMatch(int[] suitStates, int tricksWon, int target, int maxTricksRemaining) {
            return suitStateRoot.getBestMatch(suitStates, tricksWon, target, maxTricksRemaining);
        }
    }

    /**
     * A trie node for one index of the key array: next leads to the nodes for the following index
     * and alt to siblings at the same index. Index 3 uses ResultSuitStateNode, which also holds
     * the bounds.
     */
    public static class SuitStateNode {
        protected SuitStateNode alt;
        protected SuitStateNode next;
        final int suitState;

        public SuitStateNode(int suitState) {
            this.suitState = suitState;

        }

        public void addOrUpdate(int[] suitState, int result, int depth) {
            // For an empty trie and key {a, b, c, d}: the root holds a, a.next gets b, b.next gets
            // c, and at depth 2 c.next becomes a result node for d. The follow-up call then finds
            // d equal and merges the same bounds, leaving them unchanged.
            if (suitState[depth] == this.suitState) {
                if (next == null) {
                    if (depth == 2)
                        next = new ResultSuitStateNode(suitState[depth + 1], result);
                    else
                        next = new SuitStateNode(suitState[depth + 1]);
                    next.addOrUpdate(suitState, result, depth + 1);
                } else {
                    next.addOrUpdate(suitState, result, depth + 1);
                }
            } else {
                // A differing entry walks the alt chain and appends a new sibling at its end, so
                // each value appears once among the siblings under one parent.
                if (alt == null) {
                    alt = new SuitStateNode(suitState[depth]);
                    alt.addOrUpdate(suitState, result, depth);
                } else {
                    alt.addOrUpdate(suitState, result, depth);
                }
            }
        }

        /**
         * Depth-first search: a matching node records its state and searches the next level. If
         * that fails, success is set back to true and the alt siblings are tried at the same
         * depth, while a failure with no sibling left climbs back up.
         */
        public void getBestMatch(int[] query, int tricksWon, int target, int maxTricksRemaining, SuitStateResult suitStateResult, int depth) {
            int matchLevel = getMatchLevel(query, depth);
            if (matchLevel == -1) {
                if (alt == null) {
                    suitStateResult.success = false;
                } else {
                    alt.getBestMatch(query, tricksWon, target, maxTricksRemaining, suitStateResult, depth);
                }
            } else {
                suitStateResult.suitStates[depth] = suitState;
                next.getBestMatch(query, tricksWon, target, maxTricksRemaining, suitStateResult, depth + 1);
                if (!suitStateResult.success && alt != null) {
                    suitStateResult.success = true;
                    alt.getBestMatch(query, tricksWon, target, maxTricksRemaining, suitStateResult, depth);
                }
            }
        }

        @Override
        public String toString() {
            return "SuitStateNode [suitState=" + BridgeInteger.decodeSuitState(0, suitState) + ", next=" + next +
                    ", alt=" + alt + "]";
        }

        /**
         * A stored 0 matches anything at level 0. Otherwise the first n two-bit seat fields of the
         * query entry must equal the stored low 26 bits, where n comes from bits 26 and up, and n
         * is returned. For example, a stored length 2 compares query & 0x0F and gives 2 or -1.
         */
        public int getMatchLevel(int[] query, int level) {
            int matchLength;
            if (suitState == 0) {
                matchLength = 0;
            } else {
                matchLength = BridgeInteger.getSuitLength(suitState);
                if ((query[level] & BridgeInteger.CARDINDEX_MASKS_INCL[matchLength]) != (suitState & 0x03FFFFFF))
                    matchLength = -1; // Fail
            }
            return matchLength;
        }
    }

    /**
     * A singly linked list of whole key arrays with packed bounds, in insertion order.
     */
    public static class SuitStateNodes {
        private SuitStateNodes next;
        final int[] suitStates;
        int result;

        public SuitStateNodes(int[] suitState, int result) {
            suitStates = suitState;
            this.result = result;
        }

        public void addOrUpdate(int[] suitState, int result, int count) {
            if (count > 500) {
                System.out.println("Suit state count " + count);
            }
            // if suit state exists, update else insert
            if (Arrays.equals(suitStates, suitState)) {
                // The lower bound sits in bits 16 and up, the upper bound in the low four bits:
                // a higher lower bound or a lower upper bound replaces the stored one.
                if (this.result >> 16 < result >> 16) {
                    // For example, stored 0x30008 (lower 3, upper 8) merged with 0x50009 becomes
                    // 0x50008, so the bounds only tighten.
                    this.result = ((result >> 16) << 16) | (this.result & 0x0F);
                }
                if ((this.result & 0x0F) > (result & 0x0F)) {
                    this.result = ((this.result >> 16) << 16) | (result & 0x0F);
                }
            } else {
                if (next == null) {
                    next = new SuitStateNodes(suitState, result);
                } else {
                    next.addOrUpdate(suitState, result, count + 1);
                }
            }
        }

        private SuitStateNodes getBestMatch(int[] query) {
            return getBestMatch(query, -1, null);
        }

        /**
         * Carries the best level so far (key) and its node (cursor), starting from -1 and null.
         * Only a strictly higher level replaces the best, so ties keep the earlier entry, and null
         * returns when every entry fails.
         */
        private SuitStateNodes getBestMatch(int[] query, int key, SuitStateNodes cursor) {
            SuitStateNodes result;
            int matchLevel = getMatchLevel(query);
            if (next == null) {
                result = matchLevel <= key ? cursor : this;
            } else {
                result = matchLevel > key ? next.getBestMatch(query, matchLevel, this)
                        : next.getBestMatch(query, key, cursor);
            }
            return result;
        }

        /**
         * Sums the lengths of the non-zero stored states, each of which must equal the query entry
         * cut to that many positions with the length bits added. Zero entries match freely, and
         * matching lengths 2 and 3 give 5.
         */
        public int getMatchLevel(int[] query) {
            int matchLevel = 0;
            for (int i = 0; i < suitStates.length; i++) {
                if (suitStates[i] != 0) {
                    int matchLength = (suitStates[i] >> 26) & 0x0F;
                    int reducedSuitState = query[i] & BridgeInteger.CARDINDEX_MASKS_INCL[matchLength] | (matchLength << 26);
                    if (reducedSuitState != suitStates[i])
                        return -1; // fail
                    matchLevel += matchLength;
                }
            }
            return matchLevel;
        }
    }

    public static class ResultSuitStateNode extends SuitStateNode {
        int result;

        public ResultSuitStateNode(int suitState, int result) {
            super(suitState);
            this.result = result;
        }

        @Override
        public void getBestMatch(int[] query, int tricksWon, int target, int maxTricksRemaining, SuitStateResult suitStateResult, int depth) {
            int matchLevel = getMatchLevel(query, depth);
            if (matchLevel == -1) {
                if (alt == null) {
                    suitStateResult.success = false;
                } else {
                    alt.getBestMatch(query, tricksWon, target, maxTricksRemaining, suitStateResult, depth);
                }
            } else {
                // For example, with 3 tricks won and a target of 7, a lower bound of 4 gives 7 >=
                // 7 and an upper bound of 3 gives 6 < 7, so either is accepted. Bounds of 2 to 5
                // settle nothing, so the alt siblings are tried.
                if (maxTricksRemaining == this.result >> 16) {
                    suitStateResult.suitStates[depth] = suitState;
                    suitStateResult.result = this.result;
                } else if ((this.result >> 16) + tricksWon >= target) {
                    suitStateResult.suitStates[depth] = suitState;
                    suitStateResult.result = this.result;
                } else if ((this.result & 0xFF) + tricksWon < target) {
                    suitStateResult.suitStates[depth] = suitState;
                    suitStateResult.result = this.result;
                } else {
                    if (alt == null) {
                        suitStateResult.success = false; // trigger retry
                    } else {
                        alt.getBestMatch(query, tricksWon, target, maxTricksRemaining, suitStateResult, depth);
                    }
                }
            }
        }

        @Override
        public void addOrUpdate(int[] suitState, int result, int depth) {
            // A differing state adds a result-node sibling, so the fourth level holds only result
            // nodes.
            if (suitState[depth] == this.suitState) {
                if (this.result >> 16 < result >> 16) {
                    this.result = ((result >> 16) << 16) | (this.result & 0x0F);
                }
                if ((this.result & 0x0F) > (result & 0x0F)) {
                    this.result = ((this.result >> 16) << 16) | (result & 0x0F);
                }
            } else {
                if (alt == null) {
                    alt = new ResultSuitStateNode(suitState[depth], result);
                } else {
                    alt.addOrUpdate(suitState, result, depth);
                }
            }
        }
    }

    public static class SuitStateRoot {
        private SuitStateNode suitStateNode;

        public void addOrUpdate(int[] suitState, int result) {
            if (suitStateNode == null) {
                suitStateNode = new SuitStateNode(suitState[0]);
            }
            suitStateNode.addOrUpdate(suitState, result, 0);
        }

        public SuitStateResult getBestMatch(int[] suitStates, int tricksWon, int target, int maxTricksRemaining) {
            SuitStateResult suitStateResult = new SuitStateResult();
            suitStateNode.getBestMatch(suitStates, tricksWon, target, maxTricksRemaining, suitStateResult, 0);
            return suitStateResult;
        }
    }

    /**
     * suitStates holds the matched state per level and is overwritten as backtracking moves on;
     * success starts true.
     */
    public static class SuitStateResult {
        int result;
        int[] suitStates = new int[4];
        boolean success = true;
    }
}
