/*
 * Builds a Quiz from quiz XML in one DOM pass. Each deal element becomes a Deal. Its attributes
 * give the deal's header, and its direct hand and rule children are added in document order, so
 * rules later run in the order written. Move and play rule text is turned into objects by their
 * builders, and a forcedPlayRule is built just like a playRule but kept in its own list.
 */
package com.calsator.bridgequiz.deal;

import com.calsator.bridgequiz.rule.MoveRuleBuilder;
import com.calsator.bridgequiz.rule.PlayRuleBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a quiz file: a quiz element with level and description, holding deal elements. Each deal
 * has number, contract, declarer, lead, doubled and redoubled attributes and hand, commentary,
 * solution, moveRule, playRule and forcedPlayRule children, rules in the order written.
 */
public class QuizReader {

    public static Quiz readQuiz(InputStream inputStream) throws Exception {
        // The whole stream is parsed into memory, and the root element is taken as the quiz.
        Element quizElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
        Quiz quiz = new Quiz(quizElement.getAttribute("level"), quizElement.getAttribute("description"));
        // getElementsByTagName searches all descendants, so deals are found at any depth and kept
        // in document order.
        NodeList dealNodes = quizElement.getElementsByTagName("deal");
        for (int i = 0; i < dealNodes.getLength(); i++) {
            quiz.addDeal(readDeal((Element) dealNodes.item(i)));
        }
        return quiz;
    }

    private static Deal readDeal(Element dealElement) {
        // A missing attribute reads as "", so a missing doubled or redoubled flag parses as false.
        Deal deal = new Deal(dealElement.getAttribute("number"), dealElement.getAttribute("contract"),
                dealElement.getAttribute("declarer"), dealElement.getAttribute("lead"),
                getText(dealElement, "commentary"), getText(dealElement, "solution"),
                Boolean.parseBoolean(dealElement.getAttribute("doubled")),
                Boolean.parseBoolean(dealElement.getAttribute("redoubled")));
        // Only direct children are scanned. Text and whitespace nodes match no name and are
        // skipped.
        NodeList children = dealElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Trimmed so indentation in the file does not reach hand or rule parsing.
            String text = child.getTextContent().trim();
            if (child.getNodeName().equals("hand")) {
                deal.addHandDefinition(((Element) child).getAttribute("id"), text);
            } else if (child.getNodeName().equals("moveRule")) {
                deal.addMoveRule(MoveRuleBuilder.buildMoveRule(text));
            } else if (child.getNodeName().equals("playRule")) {
                deal.addPlayRule(PlayRuleBuilder.buildPlayRule(text));
            } else if (child.getNodeName().equals("forcedPlayRule")) {
                // Forced rules use the same builder as play rules; only the list they go into
                // differs.
                deal.addForcedPlayRule(PlayRuleBuilder.buildPlayRule(text));
            }
        }
        return deal;
    }

    private static String getText(Element element, String tagName) {
        NodeList nodes = element.getElementsByTagName(tagName);
        // Takes the first matching descendant, or "" when there is none.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
