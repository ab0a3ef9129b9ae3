/*
 * Shared helper for the rule builders that extracts bracketed parameter text.
 */
package com.calsator.bridgequiz.rule;

public abstract class AbstractBuilder {
    /**
     * Takes everything between the first '(' and the last ')', so "and(a(1),b(2))" gives
     * "a(1),b(2)"; without a ')' substring throws.
     */
    protected static String getParameterList(String action) {
        int openBracketIndex = action.indexOf("(");
        int closeBracketIndex = action.lastIndexOf(")");
        return action.substring(openBracketIndex + 1, closeBracketIndex);
    }
}
