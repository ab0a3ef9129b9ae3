/*
 * Groups deals under a level and description; deals keep the order they were added in, and
 * getDeals returns the stored list itself, so changes through it alter the quiz.
 */
package com.calsator.bridgequiz.deal;

import java.util.ArrayList;
import java.util.List;

public class Quiz {
    private final String level;
    private final String description;
    private final List<Deal> deals;

    public Quiz(String level, String description) {
        this.level = level;
        this.description = description;
        deals = new ArrayList<>();
    }

    public void addDeal(Deal deal) {
        deals.add(deal);
    }

    public List<Deal> getDeals() {
        return deals;
    }

    public String getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }
}
