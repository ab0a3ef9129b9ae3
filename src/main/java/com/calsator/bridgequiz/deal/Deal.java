/*
 * Holds one quiz deal: the contract, declarer and opening lead parsed from text, the commentary
 * and solution, the double flags, and card layouts keyed by id. Rule lists for moves, plays and
 * forced plays are filled through the add methods and keep insertion order. They are handed out as
 * the same mutable lists, so callers see and can change what is stored.
 */
package com.calsator.bridgequiz.deal;

import com.calsator.bridge.core.auction.Bid;
import com.calsator.bridge.core.cards.SuitCard;
import com.calsator.bridge.core.deal.DealReader;
import com.calsator.bridge.core.deal.DealtPack;
import com.calsator.bridge.core.table.Seat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Deal {
    /**
     * Layouts keyed by hand id; the no-argument getDealtPack reads the entry stored under "main",
     * so a deal used through it needs a hand definition added with that id.
     */
    private final Map<String, DealtPack> dealtPacks = new HashMap<>();
    private final List<MoveRule> moveRules = new ArrayList<>();
    private final List<PlayRule> playRules = new ArrayList<>();
    private final List<PlayRule> forcedPlayRules = new ArrayList<>();
    private final String dealNumber;
    private final String commentary;
    private final String solution;
    private final boolean doubled;
    private final boolean redoubled;
    private final Bid contract;
    private final Seat declarer;
    private final SuitCard lead;

    /**
     * Contract, declarer and lead are converted once, here, through the core lookups; the raw
     * strings are not kept.
     */
    public Deal(String dealNumber, String contractStr, String declarerStr, String leadStr, String commentary, String solution, boolean doubled, boolean redoubled) {
        this.dealNumber = dealNumber;
        this.commentary = commentary;
        this.solution = solution;
        this.doubled = doubled;
        this.redoubled = redoubled;
        this.contract = Bid.getBid(contractStr);
        this.declarer = Seat.getSeat(declarerStr);
        this.lead = SuitCard.getSuitCard(leadStr);
    }

    public String getCommentary() {
        return commentary;
    }

    public DealtPack getDealtPack() {
        return getDealtPack("main");
    }

    /**
     * Returns null when no layout was added under id, as HashMap.get does.
     */
    public DealtPack getDealtPack(String id) {
        return dealtPacks.get(id);
    }

    public List<MoveRule> getMoveRules() {
        return moveRules;
    }

    public String getDealNumber() {
        return dealNumber;
    }

    public Bid getContract() {
        return contract;
    }

    public Seat getDeclarer() {
        return declarer;
    }

    public SuitCard getLead() {
        return lead;
    }

    public String getSolution() {
        return solution;
    }

    public List<PlayRule> getPlayRules() {
        return playRules;
    }

    public void addPlayRule(PlayRule playRule) {
        playRules.add(playRule);
    }

    public void addMoveRule(MoveRule moveRule) {
        moveRules.add(moveRule);
    }

    public List<PlayRule> getForcedPlayRules() {
        return forcedPlayRules;
    }

    public void addForcedPlayRule(PlayRule playRule) {
        forcedPlayRules.add(playRule);
    }

    /**
     * Parses the definition with DealReader and stores the result under handId; adding the same id
     * again replaces the earlier layout.
     */
    public void addHandDefinition(String handId, String handDefinition) {
        DealtPack dealtPack = DealReader.readDeal(handDefinition);
        dealtPacks.put(handId, dealtPack);
    }

    public boolean isDoubled() {
        return doubled;
    }

    public boolean isRedoubled() {
        return redoubled;
    }
}
