/*
 * Builds a PlayRule from "condition:filter" text: the condition goes through ConditionalBuilder
 * and the filter name picks one concrete card filter. Each rule gets exactly one filter; unlike
 * actions, there is no comma-separated list.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.deal.PlayRule;
import com.calsator.bridgequiz.rule.play.AvoidRuffAndDiscardFilter;
import com.calsator.bridgequiz.rule.play.AvoidSuitsFilter;
import com.calsator.bridgequiz.rule.play.KeepCardsFilter;
import com.calsator.bridgequiz.rule.play.PlayCardsFilter;
import com.calsator.bridgequiz.rule.play.PlayLowFilter;
import com.calsator.bridgequiz.rule.play.RandOrderFilter;
import com.calsator.bridgequiz.rule.play.SuitOrderFilter;
import com.calsator.bridgequiz.rule.play.WinTrickFilter;

public class PlayRuleBuilder extends AbstractBuilder {
    public static PlayRule buildPlayRule(String ruleDefinitionStr) {
        // Splitting on every colon means neither part may contain one; text after a second colon
        // is ignored, and a rule without a colon fails on parts[1].
        String[] parts = ruleDefinitionStr.split(":");
        return new PlayRule(buildConditional(parts[0]), buildFilterCommand(parts[1]));
    }

    /**
     * Only avoidSuits, suitOrder, playOrder and keepCards pass their bracket contents on; the
     * others ignore what is between their brackets. playOrder builds a PlayCardsFilter.
     */
    private static ICardFilter buildFilterCommand(String filterDefinitionStr) {
        String cleanFilterDefinitionStr = filterDefinitionStr.trim();
        if (cleanFilterDefinitionStr.startsWith("avoidSuits(")) {
            return new AvoidSuitsFilter(getParameterList(cleanFilterDefinitionStr));
        } else if (cleanFilterDefinitionStr.startsWith("avoidRuffAndDiscard(")) {
            return new AvoidRuffAndDiscardFilter();
        } else if (cleanFilterDefinitionStr.startsWith("playLow(")) {
            return new PlayLowFilter();
        } else if (cleanFilterDefinitionStr.startsWith("winTrick(")) {
            return new WinTrickFilter();
        } else if (cleanFilterDefinitionStr.startsWith("suitOrder(")) {
            return new SuitOrderFilter(getParameterList(cleanFilterDefinitionStr));
        } else if (cleanFilterDefinitionStr.startsWith("randOrder(")) {
            return new RandOrderFilter();
        } else if (cleanFilterDefinitionStr.startsWith("playOrder(")) {
            return new PlayCardsFilter(getParameterList(cleanFilterDefinitionStr));
        } else if (cleanFilterDefinitionStr.startsWith("keepCards(")) {
            return new KeepCardsFilter(getParameterList(cleanFilterDefinitionStr));
        }
        // Unrecognised filter names give null, which PlayRule stores and dereferences in
        // filterPlays.
        return null;
    }

    private static IConditional buildConditional(String conditionalDefinitionStr) {
        return ConditionalBuilder.buildConditional(conditionalDefinitionStr);
    }
}
