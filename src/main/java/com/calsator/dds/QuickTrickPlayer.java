package com.calsator.dds;

import com.calsator.bridge.core.cards.Suit;

public class QuickTrickPlayer
{
	private final StateInformation stateInformation;
	private final NewSuitPlayer suitPlayer;
	/**
	 * Per [suit][seat] cache of getSuitPlayResults, where null means not yet computed. Entries are
	 * filled once and never reset here.
	 */
	private final Integer[][] suitWinnersState;
	
	
	public QuickTrickPlayer(StateInformation si, NewSuitPlayer suitPlayer)
	{
		this.stateInformation = si;
		this.suitPlayer = suitPlayer;
		this.suitWinnersState = new Integer[4][4];
	}
	
	//TODO: move the limiting to the search decision side; rather than getting bounds... 
	//get the result though and at the point of determining the state; ensure count is > target.
	public int getWinnersCountTest(int seat, int suit, final int ply, final int target)
	{
		int winnerCount = 0;
		// Precedence makes seat+1&3 mean (seat+1)&3, which wraps seats 0-3.
		int leadSeatHighest = stateInformation.getHighestCard(suit, seat+1&3);
		int BR = stateInformation.getCardPlayedInPosition(0) & 0xff;
		int winningNext = stateInformation.getLowestCardAbove(suit, seat, Math.max(BR,leadSeatHighest));
		int winningPartner = stateInformation.getLowestCardAbove(suit, seat+2&3, Math.max(BR,leadSeatHighest));
		if(winningNext != -1 || winningPartner != -1)
		{
			
			int trumpSuit = stateInformation.getTrumps();
	
			// An opponent who holds trumps and is void in the suit would ruff the first round, so
			// nothing is counted.
			if(trumpSuit != -1 && trumpSuit != suit)
			{
				//trumps exist; must play non-ruffable immediate winners where possible.
				int suitPlayed  = Integer.MAX_VALUE;
				if(stateInformation.getSeatSuitLengths()[trumpSuit][seat+1&3] > 0)
				{
					suitPlayed = stateInformation.getSeatSuitLengths()[suit][seat+1&3];
				}
				if(stateInformation.getSeatSuitLengths()[trumpSuit][seat+3&3] > 0)
				{
					suitPlayed = Math.min(stateInformation.getSeatSuitLengths()[suit][seat+3&3],suitPlayed);
				}
				if(suitPlayed == 0)
				{
					// no-can't win.
					return winnerCount;
				}
			}
			// Packs the count (capped at target) in the low bits and the winning card at bit 4 for
			// this seat or bit 8 for partner. The +1 counts the current trick, and the suit is
			// excluded from the follow-up play.
			winnerCount = (winningNext > winningPartner ? ( (Math.min(quickWinnerCount(seat, suit,target)+1, target) | winningNext<<4)) : 
				(Math.min(quickWinnerCount(seat+2&3, suit,target)+1, target) | winningPartner << 8)); 
		}
		
		return winnerCount;
	}
	
	public int quickWinnerCount(int seat, int suit,int target)
	{
		return maximise(seat,target, setSuitPlayed(suit,0)).tricksWon;
	}
	
	public Result quickPlay(int seat, int target)
	{
		return maximise(seat,target, 0);
	}

	//TODO: ACE FROM ACE KING SITUATIONS, Beware of 10 from 10 9s. Also any near equals is a problem.
	//TODO: check over entire suit and discard a loser, 
	private Result maximise(int nextToPlay, int target, int suitsPlayed)
	{
		Result bestResult = new Result(0,suitsPlayed); // length states for different ways to play. use these to adjust.
		for(int k = 0; k < 4; k++)
		{
			if(isSuitPlayed(k, suitsPlayed) || !isSuitPlayable(k, nextToPlay))
				continue;
			Result result = null;
			int suitPlayResults = getSuitPlayResults(nextToPlay,k);
			int immediateWinners = NewSuitPlayer.Result.getWinners(suitPlayResults);
			int nextSeat = nextToPlay;
			if(immediateWinners == 0)
			{
				// can't win this suit with one pass. Try for a ruff
				if(!canRuff(nextToPlay,k))
					continue;
				// A ruff takes one trick and hands the lead to partner.
				immediateWinners = 1;
				if(immediateWinners >= target)
					return new Result(target,setSuitPlayed(k,suitsPlayed));
				result = maximise(BridgeInteger.getPartner(nextToPlay), target, setSuitPlayed(k, suitsPlayed)).add(immediateWinners);
			}
			else if(immediateWinners >= target)
			{
				// or maybe this suit is winnable.
				return new Result(target, setSuitPlayed(k, suitsPlayed));
			}
			else
			{
			
				nextSeat = getNextToPlay(suitPlayResults, nextToPlay);
				if(canRuff(nextSeat,k, immediateWinners))
				{
					// maximise if we don't ruff
					result =  maximise(BridgeInteger.getPartner(nextSeat), target, setSuitPlayed(k, suitsPlayed)).add(immediateWinners+1);
					//now if we do ruff.
					Result alt = maximise(nextSeat, target, setSuitPlayed(k, suitsPlayed));
					// get max
					result = Result.max(result, alt);
				}
				else
				{
					result = maximise(nextSeat, target, setSuitPlayed(k, suitsPlayed)).add(immediateWinners);
				}
				if(result.tricksWon >= target)
					return result.limitTo(target);
				// we also need to maximise if it can be overwritten.... potentially I should continue overwriting until I can't do it any longer.
				int winnersOvertake = getOvertakeWinners(k,nextSeat);
				if(winnersOvertake > 0)
				{
					// overtake it (may create a trump lead
					nextSeat = BridgeInteger.getPartner(nextSeat);
					Result overtake = null;
					if(canRuff(nextSeat,k,immediateWinners))
					{
						Result overtakeNoRuff  = maximise(BridgeInteger.getPartner(nextSeat), target, setSuitPlayed(k, suitsPlayed)).add(immediateWinners+1);
						//now if we do ruff.
						overtake = maximise(nextSeat, target, setSuitPlayed(k, suitsPlayed));
						// get max
						overtake = Result.max(overtakeNoRuff, overtake);
					}
					else
					{
						overtake = maximise(nextSeat, target, setSuitPlayed(k, suitsPlayed)).add(immediateWinners);
					}
					result = Result.max(result, overtake);
				}
			}
			if(result.tricksWon >= target)
				return result.limitTo(target);
			// get the better of the two
			if (result.tricksWon > bestResult.tricksWon)
			{
				bestResult = result;
			}
		}
		return bestResult;
	}

	private boolean isSuitPlayable(int k, int nextToPlay)
	{
		return stateInformation.getSeatSuitLengths()[k][nextToPlay] > 0;
	}

	private int getOvertakeWinners(int suit,int nextSeat)
	{
		// first determine if we can overtake ON LEAD; use seating to determine this. The build the Overtake state for this.
		int suitState = stateInformation.getState().suitStates[suit]; // partial suit state.
		int seatToTest = BridgeInteger.getPartner(nextSeat);
		int length = BridgeInteger.getSuitLength(suitState);
		int result = 0;
		// Counts consecutive 2-bit seat entries from the low end of the suit state that belong to
		// seatToTest, stopping at the suit length.
		while(length > 0 && (suitState & 3) == seatToTest)
		{
			result++;
			suitState >>= 2;
			length--;
		}
		return result;
	}

	private int getNextToPlay(int suitPlayResults, int nextToPlay)
	{
		
		// The sign bit is set by reduceResultForRuffs. When it is set, the lead stays with the
		// current seat.
		return (suitPlayResults & 0x80000000) == 0 ? NewSuitPlayer.Result.getSeatOnLead(suitPlayResults) : nextToPlay;
	}

	private boolean canRuff(int seatOnLead, int suit)
	{
		return canRuff(seatOnLead,suit,0);
	}

	private boolean canRuff(int seatOnLead, int suit, int targetWinners)
	{
		boolean canRuff = false;
		if(stateInformation.getTrumps() != -1 && stateInformation.getTrumps() != suit)
		{
			int nextSeat = BridgeInteger.getPartner(seatOnLead);
			// Must have some information about the ruff.
			int[] trumpSuitLengths = stateInformation.getSeatSuitLengths()[stateInformation.getTrumps()];
			int[] currentSuitLengths = stateInformation.getSeatSuitLengths()[suit];
			// Partner must hold trumps and no more than targetWinners cards in the suit, and the
			// leader must hold more. Neither opponent may ruff by that same rule.
			if( seatCanRuff(nextSeat,targetWinners,trumpSuitLengths,currentSuitLengths) && currentSuitLengths[seatOnLead] > targetWinners)
			{
				// Need to ensure opponents can't over ruff.
				// if we have enough trumps to ruff in this suit & we are allowed to run the suit (all opponents cant ruff instantly)
				if (!seatCanRuff(BridgeInteger.getLHO(seatOnLead), targetWinners, trumpSuitLengths, currentSuitLengths) 
					 && !seatCanRuff(BridgeInteger.getRHO(seatOnLead), targetWinners, trumpSuitLengths, currentSuitLengths))
				{
					// test to ensure that the ruff can be performed with our resource
					// check to ensure that we can play the suit without being pipped from getting a ruff.
					int result = getSuitPlayResults(nextSeat,stateInformation.getTrumps());
					// Also refused when partner's trump winners equal partner's whole trump
					// length.
					canRuff = NewSuitPlayer.Result.getWinners(result) != trumpSuitLengths[nextSeat];
				}
			}
		}
		return canRuff;
	}

	private boolean seatCanRuff(int position, int targetWinners, int[] trumpSuitLengths, int[] currentSuitLengths)
	{
		return trumpSuitLengths[position] > 0 && currentSuitLengths[position] <= targetWinners;
	}
	
	public int getSuitPlayResults(int position, int suit)
	{
		// TODO:RELY on the fact that if nextseat is partner then immediate winners are subset of
		// lead seat.
		if(this.suitWinnersState[suit][position] == null)
		{
			int state = suitPlayer.getImmediateWinners(suit, stateInformation.getSeatSuitLengths()[suit], stateInformation.getState().suitStates[suit],position);
			suitWinnersState[suit][position] = reduceForRuffs(state,suit,position);
		}
		return suitWinnersState[suit][position];
	}

	
	private int setSuitPlayed(int suit, int suitsPlayed)
	{
		return (1 << suit) | suitsPlayed;
	}
	
	private boolean isSuitPlayed(int suit, int suitsPlayed)
	{
		return ((1 << suit) & suitsPlayed) != 0;
	}

	private int reduceForRuffs(int input, int suit, int seat)
	{
		return stateInformation.getTrumps() != -1 && stateInformation.getTrumps() != suit ? reduceResultForRuffs(input,suit,seat) : input;
	}

	private int reduceResultForRuffs(int input, int suit, int seat)
	{
		int[] trumpSuitLengths = stateInformation.getSeatSuitLengths()[stateInformation.getTrumps()];
		int[] currentSuitLengths = stateInformation.getSeatSuitLengths()[suit];
		int limit = Integer.MAX_VALUE;
		if(trumpSuitLengths[BridgeInteger.getLHO(seat)] > 0)
		{
			limit = currentSuitLengths[BridgeInteger.getLHO(seat)];
		}
		if(trumpSuitLengths[BridgeInteger.getRHO(seat)] > 0)
		{
			limit = Math.min(currentSuitLengths[BridgeInteger.getRHO(seat)],limit );
		}
	
		// Caps winners at the shortest suit holding among opponents with trumps. E.g. LHO has
		// trumps and 2 cards: 4 winners becomes 2 | 0x80000000, which drops the seat information.
		return NewSuitPlayer.Result.getWinners(input) > limit ? limit | 0x80000000 : input;
	}


	public Partition getTransposition(Result quickTriesState, int seatOnLead, int maxTricks)
	{
		Partition result = new Partition();
		long length = BridgeInteger.encodeSuitLengths(stateInformation.getSeatSuitLengths());
		result.setNextToPlay(seatOnLead);
		result.setSuitLengthMask(length);
		// For North-South the quick tricks are a lower bound; for East-West they reduce the upper
		// bound to maxTricks minus the quick tricks.
		if(BridgeInteger.isNS(seatOnLead))
		{
			result.setWinners(quickTriesState.getWinners(), maxTricks);
		}
		else
		{
			result.setWinners(0, maxTricks - quickTriesState.getWinners());
		}
		int trumpSuit = stateInformation.getTrumps();
		
		//go through suits to generate the problem.
		for(int k = 0; k < 4; k++)
		{
			// check to confirm if the suit was played.
			if(isSuitPlayed(k,quickTriesState.suitsPlayed))
			{
				int[] suitLengths;
				if(k == trumpSuit)
				{
					int[] trumpSuitLengths = stateInformation.getSeatSuitLengths()[k];
					if(Math.max(trumpSuitLengths[seatOnLead], trumpSuitLengths[BridgeInteger.getPartner(seatOnLead)])== stateInformation.getTricksRemaining())
					{
						// do nothing. 
						continue;
					}
					suitLengths = trumpSuitLengths;
					setSuitWinners(seatOnLead, result, k, suitLengths);
					
				}
				else
				{
					suitLengths = stateInformation.getSeatSuitLengths()[k];
					setSuitWinners(seatOnLead, result, k, suitLengths);
				}
			}
		}
		
		return result;
	}

	private void setSuitWinners(int seatOnLead, Partition result, int k, int[] suitLengths)
	{
		int suitResult = getSuitPlayResults(seatOnLead, k);
		int immediateWinners = NewSuitPlayer.Result.getWinners(suitResult);
		if(immediateWinners == 0)
		{
			// check the partner
			suitResult = getSuitPlayResults(BridgeInteger.getPartner(seatOnLead), k);
			immediateWinners = NewSuitPlayer.Result.getWinners(suitResult);
		}
		int winnersFound = 0;
		int position = 0;
		int base = 0;
		int winningSeat = suitLengths[seatOnLead] >= suitLengths[BridgeInteger.getPartner(seatOnLead)] ? seatOnLead : BridgeInteger.getPartner(seatOnLead);
		// Partner's cards count only up to partner's length minus one, e.g. partner with 3 cards
		// contributes at most 2.
		int validPosition = suitLengths[BridgeInteger.getPartner(winningSeat)] - 1;
		int compare = stateInformation.getState().suitStates[k];
		while(winnersFound < immediateWinners)
		{
			int seat = BridgeInteger.seatForPosition(compare, position++);
			if(seat == winningSeat)
			{
				winnersFound++;
			}
			else if(validPosition > 0)
			{
				if(seat == BridgeInteger.getPartner(winningSeat))
				{
					validPosition--;
					winnersFound++;
				}
			}
			base++;
		}
		// base is how many positions were walked to find all immediate winners.
		result.setSuitWinners(k,stateInformation.getState().suitStates[k], base);
	}

	public boolean isSignificantCard(int crd, int seat)
	{
		int suit = BridgeInteger.getSuitIndex(crd);
		Integer result = this.suitWinnersState[suit][seat];
		// we have an answer
		return result != null && (crd & 0xFF) > (13 -NewSuitPlayer.Result.getWinners(result)); 
	}

	
	public static class Result
	{
		private final int tricksWon;
		private final int suitsPlayed;
		
		public Result(int tricksWon, int suitsPlayed)
		{
			this.tricksWon = tricksWon;
			this.suitsPlayed =suitsPlayed;
		}
		
		public Result limitTo(int target)
		{
			return tricksWon > target ? new Result(target,suitsPlayed) : this; 
		}

		public static Result max(Result result1, Result result2)
		{
			// Ties return result1.
			return result1.tricksWon < result2.tricksWon ? result2 : result1;
		}

		public Result add(int i)
		{
			return new Result(this.tricksWon+i,this.suitsPlayed);
		}

		public int getWinners()
		{
			return this.tricksWon;
		}

		public boolean isSuitPlayed(Suit suit)
		{
			return (this.suitsPlayed & (1 << suit.getSuitPosition())) > 0;
		}
	}
}
