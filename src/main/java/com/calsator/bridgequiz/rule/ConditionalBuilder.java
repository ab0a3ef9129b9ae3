/*
 * Parses a text condition into a tree of IConditional objects. getConditional picks a class by the
 * leading name, recursing for '!' and for the bracketed lists of and/or, which getConditionalList
 * splits at top-level commas. Leaf conditions receive their raw bracket contents as a string. Text
 * whose start matches none of the names becomes an AllConditional, the same as "all(".
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.rule.cond.AllConditional;
import com.calsator.bridgequiz.rule.cond.AndConditional;
import com.calsator.bridgequiz.rule.cond.CardsNotPlayedConditional;
import com.calsator.bridgequiz.rule.cond.CardsPlayedConditional;
import com.calsator.bridgequiz.rule.cond.CheckStateConditional;
import com.calsator.bridgequiz.rule.cond.DiscardConditional;
import com.calsator.bridgequiz.rule.cond.HasShownOutConditional;
import com.calsator.bridgequiz.rule.cond.IsVoidConditional;
import com.calsator.bridgequiz.rule.cond.LastPlayedConditional;
import com.calsator.bridgequiz.rule.cond.LastToPlayConditional;
import com.calsator.bridgequiz.rule.cond.NegatedConditional;
import com.calsator.bridgequiz.rule.cond.NotShownOutConditional;
import com.calsator.bridgequiz.rule.cond.OnLeadConditional;
import com.calsator.bridgequiz.rule.cond.OrConditional;
import com.calsator.bridgequiz.rule.cond.SecondToPlayConditional;
import com.calsator.bridgequiz.rule.cond.SuitLedConditional;
import com.calsator.bridgequiz.rule.cond.SuitLengthConditional;
import com.calsator.bridgequiz.rule.cond.ThirdToPlayConditional;
import com.calsator.bridgequiz.rule.cond.TrickCardsConditional;
import com.calsator.bridgequiz.rule.cond.TrickConditional;

import java.util.ArrayList;
import java.util.List;

public class ConditionalBuilder extends AbstractBuilder {
    /**
     * Public entry point; it only forwards to getConditional, which does the trimming.
     */
    public static IConditional buildConditional(String conditionalDefn) {
        return getConditional(conditionalDefn);
    }

    private static IConditional getConditional(String conditionalStr) {
        // Trimming here lets list parts keep the spaces around commas, e.g. " onLead(N)" from
        // "and(x(1), onLead(N))".
        String cleanConditionalStr = conditionalStr.trim();
        if (cleanConditionalStr.startsWith("and(")) {
            return new AndConditional(getConditionalList(getParameterList(cleanConditionalStr)));
        } else if (cleanConditionalStr.startsWith("or(")) {
            return new OrConditional(getConditionalList(getParameterList(cleanConditionalStr)));
        } else if (cleanConditionalStr.startsWith("!")) {
            // Negation strips just the '!' and parses the rest, so "!!x(1)" nests two negations
            // and "! x(1)" works because the recursive call trims again.
            return new NegatedConditional(getConditional(cleanConditionalStr.substring(1)));
        } else if (cleanConditionalStr.startsWith("lastPlayed(")) {
            return new LastPlayedConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("cardsPlayed(")) {
            return new CardsPlayedConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("cardsNotPlayed(")) {
            return new CardsNotPlayedConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("trickCards(")) {
            return new TrickCardsConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("all(")) {
            // Brackets after all are not read; any parameters there are dropped.
            return new AllConditional();
        } else if (cleanConditionalStr.startsWith("onLead(")) {
            return new OnLeadConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("notShownOut(")) {
            return new NotShownOutConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("isVoid(")) {
            return new IsVoidConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("hasShownOut(")) {
            return new HasShownOutConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("lastToPlay(")) {
            return new LastToPlayConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("suitLed(")) {
            return new SuitLedConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("secondToPlay(")) {
            return new SecondToPlayConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("thirdToPlay(")) {
            return new ThirdToPlayConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("trick(")) {
            return new TrickConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("checkState(")) {
            return new CheckStateConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("discard(")) {
            return new DiscardConditional(getParameterList(cleanConditionalStr));
        } else if (cleanConditionalStr.startsWith("suitLength(")) {
            return new SuitLengthConditional(getParameterList(cleanConditionalStr));
        }
        // Fallback for unknown names, for the empty string and for text such as "suitlength("
        // whose letter case does not match.
        return new AllConditional();
    }

    /**
     * Splits on commas at bracket depth zero only, so nested calls stay whole:
     * "lastPlayed(N,S),!and(a(1),b(2))" yields "lastPlayed(N,S)" and "!and(a(1),b(2))". Depth
     * rises on '(' and falls on ')', and brackets are always copied into the current part.
     */
    private static List<IConditional> getConditionalList(String parameterList) {
        List<IConditional> conditionals = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int bracketDepth = 0;
        for (int i = 0; i < parameterList.length(); i++) {
            if (parameterList.charAt(i) == '(') {
                sb.append(parameterList.charAt(i));
                bracketDepth++;
            } else if (parameterList.charAt(i) == ')') {
                sb.append(parameterList.charAt(i));
                bracketDepth--;
            } else if (parameterList.charAt(i) == ',') {
                // An empty part, such as the one before a leading comma, is still added and later
                // parses to AllConditional.
                if (bracketDepth == 0) {
                    parts.add(sb.toString());
                    sb = new StringBuilder();
                } else {
                    sb.append(parameterList.charAt(i));
                }
            } else {
                sb.append(parameterList.charAt(i));
            }
        }

        // The last piece is added only when non-empty, so a list ending in a comma gives no extra
        // condition and "and()" gives no conditions at all.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Parts are parsed in turn, so the list keeps the written order of the sub-conditions.
        for (String part : parts) {
            conditionals.add(getConditional(part));
        }
        return conditionals;
    }
}
