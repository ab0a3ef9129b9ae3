package com.calsator.bridgequiz.rule.play;

import com.calsator.bridge.core.deal.DealtCard;
import com.calsator.bridgequiz.IDealContext;
import com.calsator.bridgequiz.rule.ICardFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every candidate in a random order, so a forced play picks one at random.
 */
public class RandOrderFilter implements ICardFilter {

    @Override
    public List<DealtCard> filter(IDealContext dealContext, List<DealtCard> dealtCards) {
        List<DealtCard> result = new ArrayList<DealtCard>(dealtCards);
        Collections.shuffle(result);
        return result;
    }
}
