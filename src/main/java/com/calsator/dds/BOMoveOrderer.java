/*
 * Scores candidate plays so that a search can try the most promising ones first. Each weighing
 * method reads suit lengths, card holdings and the order of high cards from the shared
 * StateInformation, taken relative to the seat next to play, and writes the score into the
 * Transition's priority. The suit comes from the card's bits 26 and up and the rank from its low
 * byte. The opponents' suit lengths push scores down, and a void counts as depth + 4, so the same
 * holding weighs differently at different search depths.
 */
package com.calsator.dds;

import java.util.Collection;

public class BOMoveOrderer {

	private static final int HIGHEST_CARD = 0x0D;
	private static final int SECOND_BEST_CARD = 0x0C;

	private final NewSuitPlayer player;

	private final int nextToPlay;

	private final StateInformation si;

	private final int target;

	private final int trumps;

	private final int depth;

	public BOMoveOrderer(NewSuitPlayer player, StateInformation si, int depth, int trumps, int nextToPlay, int target) {
		this.player = player;
		this.depth = depth;
		this.trumps = trumps;
		this.nextToPlay = nextToPlay;
		this.target = target;
		this.si = si;
	}

	public Collection<MoveOrderer.Transition> getMovesFor1st() {
		for (int suit = 0; suit < 4; ++suit) {
			int suitBonus = 0;

			// penalise suits an opponent can ruff
			if (si.canRuff(suit, BridgeInteger.getLHO(nextToPlay)) || si.canRuff(suit, BridgeInteger.getRHO(nextToPlay))) {
				suitBonus -= 10;
			}

			// penalise leading when RHO holds one of the top cards of the suit
			if (si.hasCard(suit, BridgeInteger.getRHO(nextToPlay), 0) || si.hasCard(suit, BridgeInteger.getRHO(nextToPlay), 1)) {
				suitBonus -= 18;
			}

			// favour a side-suit singleton when partner holds the top card and more than one card
			if (trumps != -1 && suit != trumps
					&& si.getSuitSeatLength(suit, nextToPlay) == 1
					&& si.hasCard(suit, BridgeInteger.getPartner(nextToPlay), 0)
					&& si.getSuitSeatLength(suit, BridgeInteger.getPartner(nextToPlay)) > 1) {
				suitBonus += 18;
			}

			// weigh the suit by the opponents' lengths; a void counts as depth + 4
			int lLength = si.getSuitSeatLength(suit, BridgeInteger.getLHO(nextToPlay));
			int rLength = si.getSuitSeatLength(suit, BridgeInteger.getRHO(nextToPlay));
			// With LHO holding two cards and RHO three, (8 + 12) * 32 / 15 = 42 comes off the
			// bonus, whereas a void LHO at depth 20 would count 24 instead of 8.
			int weightDelta = suitBonus - (((lLength == 0 ? depth + 4 : lLength * 4 ) + (rLength == 0 ? depth + 4 : rLength * 4)) * 32) / 15;
		}



		return null;
	}

	/**
	 * Weighs a card played after a lead in leadSuit. A lead-suit card is winning if it beats both
	 * the best card already played and LHO's highest, or if partner's highest does; a card of
	 * another suit wins only through partner.
	 */
	public void getNTWeightForTransition2(MoveOrderer.Transition t, int leadSuit) {
		int suit = t.cardPlayed >> 26;
		int lho = BridgeInteger.getLHO(nextToPlay);
		int partner = BridgeInteger.getPartner(nextToPlay);

		int rank = t.getCardPlayed() & 0xFF;

		     boolean winMove = false;
		     int play1Rank = si.getWinningCard(1);
		     int maxPartner = si.getHighestCard( suit, partner );
		     int maxOppo = Math.max( play1Rank, si.getHighestCard( suit, lho ) );

		    if ( leadSuit == suit ) {

		     if ( rank > maxOppo )
		        winMove = true;
		     else if ( maxPartner > maxOppo )
		        winMove = true;
		     }

		  else
		     {

		     if ( maxPartner > maxOppo )
		        winMove = true;
		     }



		  int w = 0;
		  int length = si.getSuitSeatLength(suit, nextToPlay);
		  int maxHand = si.getSeatInPosition(suit, 1);       // highest hand holding the suit

		  int minHand = si.getSeatInPosition(suit, 2);   // second-highest hand holding the suit




		 if ( winMove )
		    {
		    if ( leadSuit != suit )
		       {
		       // Off-suit plays while partner wins favour long suits and low ranks: length 4 with
		       // rank 5 gives 256 / 23 - 5 = 6. A doubleton with the second-highest card and a
		       // singleton top card each lose 3.
		       w = (length<<6)/23 - rank;
		       if ( minHand == nextToPlay )
		          {
		          if ( length == 2 )
		             w -= 3;
		          }
		       else if ( ( length == 1 ) && ( maxHand == nextToPlay ) )
		          w -= 3;
		       }
		    else
		       w += 80 + rank; // Winning move in the lead suit
		    }
		 else
		    {
		    /* Non-winning move. */
		    if ( leadSuit != suit )
		       {
		       // The divisor is smaller here, so length 4 gives 256 / 33 = 7 before the rank is
		       // taken off; giving up a doubleton second-highest costs 7 and a singleton top card
		       // costs 10.
		       w = (length<<6)/33 - rank;

		       if ( length == 2 )
		          {
		          if ( minHand == nextToPlay )
		             w -= 7;
		          }
		       else if ( ( length == 1 ) && ( maxHand == nextToPlay ) )
		          {
		          w -= 10;
		          }
		       }
		    else


		       {
		       // Losing card in the lead suit.

		       int minOther = Math.max( si.getLowestCard( suit, lho ), si.getLowestCard( suit, partner ) );
		       // A card below both LHO's and partner's lowest scores rank - 3. A card above the
		       // one currently winning scores rank + 10 when getSequenceLength reports more than
		       // one, and 13 - rank otherwise. Every other losing card scores rank - 15.
		       if ( rank < minOther )
		          w = rank - 3;
		       else if ((rank > play1Rank))
		          {
		          int sequenceSize = si.getSequenceLength(suit, nextToPlay, rank);
		          if (sequenceSize > 1)
		       	   w = rank + 10;
		          else
		        	  w = 0x0D-rank;
		          }
		       else
		          {


		          w = rank - 15;
		          }
		       }
		    }

		t.priority = w;
	}

	/**
	 * Weighs a lead from the seat next to play: a suit part from where the top three cards sit and
	 * from the opponents' lengths, then a card part. A card equal to bestMove gets 123 extra if it
	 * counts as winning and 47 extra if it does not.
	 */
	public void getNTWeightForTransition(MoveOrderer.Transition t, int bestMove) {

		MoveOrderer.Transition transition = t;
		int suit = transition.cardPlayed >> 26;
		int left = BridgeInteger.getLHO(nextToPlay);
		int right = BridgeInteger.getRHO(nextToPlay);
		int partner = BridgeInteger.getPartner(nextToPlay);
		int maxHand = si.getSeatInPosition(suit, 1);       // highest hand holding the suit
		int minHand = si.getSeatInPosition(suit, 2);       // second-highest hand holding the suit
		int thirdHand = si.getSeatInPosition(suit, 3);

		si.getSuitSeatLength(suit, nextToPlay);
		int partnerLength = si.getSuitSeatLength(suit, partner);
		int suitLengthLH = si.getSuitSeatLength(suit, left);
		int suitLengthRH = si.getSuitSeatLength(suit, right);

		int rank = transition.getCardPlayed() & 0xFF;
		int sequenceSize = si.getSequenceLength(suit, nextToPlay, rank);
		// Collects the suit part; for example, LHO with 3 cards and a void RHO at depth 20 later
		// take off ((12 + 24) << 5) / 19 = 60.
		int suitWeightDelta = 0;

		// RHO holds neither of the two highest cards of the suit
		if (maxHand != right && minHand != right) {
			if (maxHand == left && minHand == partner) {
				if (partnerLength != 1) {
					suitWeightDelta += 2 * 17;
				}
			} else if (minHand == left && (maxHand == partner || maxHand == nextToPlay)) {
					suitWeightDelta += 7 * 2;
			}

		} else {
			if (suitLengthRH != 1) {
				suitWeightDelta -= 7;
			}
		}

		// weigh the suit by the opponents' lengths; a void counts as depth + 4
		suitWeightDelta = suitWeightDelta - (
				(suitLengthLH == 0 ? depth + 4 : suitLengthLH << 2) +
						(suitLengthRH == 0 ? depth + 4 : suitLengthRH << 2) << 5) / 19;

		// A card counts as winning when its rank is 0x0D, the HIGHEST_CARD value, or when
		// partner's highest beats both opponents' highest.
		boolean winningCard = false;
		if(rank == 0x0D) {
			winningCard = true;
		} else if(si.getHighestCard(suit, partner) > Math.max(si.getHighestCard(suit, left), si.getHighestCard(suit, right))){
			winningCard = true;
		}


		int weight;
		if (winningCard) {
			// second-best card is held by an opponent who has more than one card in the suit
			if ((minHand == left && suitLengthLH != 1) || (minHand == right && suitLengthRH != 1)) {
				if(sequenceSize > 1 && rank == 0x0C) {
					weight = suitWeightDelta + 39;
				} else {
					weight = suitWeightDelta + 20 + rank;
				}
			} else {
				weight = suitWeightDelta + 48 + rank;
			}
			if (transition.cardPlayed == bestMove) {
				weight += 123;
			}
		} else {
			// Adds 22 when partner holds both the second and third positions, and 24 when those
			// two positions are split between this hand and a partner holding more than one card.
			if (minHand == partner && thirdHand == partner) {
				suitWeightDelta += 6 + 16;
			} else if (minHand == nextToPlay && thirdHand == partner && partnerLength > 1 || minHand == partner
					&& nextToPlay == thirdHand && partnerLength > 1) {
				suitWeightDelta += 24;
			}
			// A singleton top card with either opponent gives 25 + rank, and holding the top card
			// here gives rank - 24. Otherwise 0x0C in a sequence gets 42, other sequence cards get
			// 32 - rank, and a lone card gets 12 + rank.
			if ((suitLengthLH == 1 && maxHand == left) || (suitLengthRH == 1 && maxHand == right)) {
				weight = suitWeightDelta + 25 + rank;
			} else if (maxHand == nextToPlay) {
				weight = suitWeightDelta - 24 + rank;
			} else if (sequenceSize > 1 && rank == 0x0C) {
				weight = suitWeightDelta + 42;
			} else if (sequenceSize > 1) {
				weight = suitWeightDelta + 32 - rank;
			} else {
				weight = suitWeightDelta + 12 + rank;
			}
			if (transition.cardPlayed == bestMove) {
				weight += 47;
			}
		}
		transition.priority = weight;
	}
}
