/*
 * Builds a MoveRule from "condition:actions" text split at colons; a colon is required, and pieces
 * past the second are ignored.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.deal.MoveRule;

public class MoveRuleBuilder {
    public static MoveRule buildMoveRule(String ruleDefinition) {
        String[] parts = ruleDefinition.split(":");
        return new MoveRule(ConditionalBuilder.buildConditional(parts[0]), ActionBuilder.buildActionCommand(parts[1]));
    }
}
