/*
 * Turns a comma-separated action definition into one composite action, adding one concrete action
 * per recognised call in the order written.
 */
package com.calsator.bridgequiz.rule;

import com.calsator.bridgequiz.rule.action.MoveAction;
import com.calsator.bridgequiz.rule.action.MoveToWinAction;
import com.calsator.bridgequiz.rule.action.RuffLowAction;
import com.calsator.bridgequiz.rule.action.SetRandomAction;
import com.calsator.bridgequiz.rule.action.SetStateAction;
import com.calsator.bridgequiz.rule.action.WinLowAction;

public class ActionBuilder extends AbstractBuilder {
    public static IAction buildActionCommand(String actionDefn) {
        CompositeAction actionCommand = new CompositeAction();
        // Split on commas that are not inside parentheses
        String[] actionStrs = actionDefn.split("(?![^(]*\\)),");
        // The split skips a comma when the text after it reaches ')' before any '(': in
        // "setState(a,b), move(x)" the comma after a is followed by "b)" and is kept, while the
        // one before move splits.
        for (String actionStr : actionStrs) {
            String cleanActionStr = actionStr.trim();
            // Unlisted names are skipped silently, so a misspelt action just drops out;
            // "moveToWin(" does not match the "move(" test because of the letter after move.
            if (cleanActionStr.startsWith("winLow(")) {
                actionCommand.addAction(new WinLowAction(getParameterList(cleanActionStr)));
            } else if (cleanActionStr.startsWith("ruffLow(")) {
                actionCommand.addAction(new RuffLowAction(getParameterList(cleanActionStr)));
            } else if (cleanActionStr.startsWith("setState(")) {
                actionCommand.addAction(new SetStateAction(getParameterList(cleanActionStr)));
            } else if (cleanActionStr.startsWith("setRandom(")) {
                actionCommand.addAction(new SetRandomAction(getParameterList(cleanActionStr)));
            } else if (cleanActionStr.startsWith("move(")) {
                actionCommand.addAction(new MoveAction(getParameterList(cleanActionStr)));
            } else if (cleanActionStr.startsWith("moveToWin(")) {
                // moveToWin takes no parameters; anything between its brackets is ignored.
                actionCommand.addAction(new MoveToWinAction());
            }
        }
        return actionCommand;
    }
}
