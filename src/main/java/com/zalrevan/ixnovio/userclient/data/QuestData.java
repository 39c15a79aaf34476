/*
 * Turns the inherited question lists into new QuestionInfo objects, copying only the question and
 * the answer. Each call therefore gives fresh items whose expanded flag starts false.
 */
package com.zalrevan.ixnovio.userclient.data;

import com.zalrevan.ixnovio.activity.data.GuideInfo;

import java.util.ArrayList;
import java.util.List;

/** The common questions of the help screen (the texts of activity.data.QuestData), as QuestionInfo lists. */
public class QuestData extends com.zalrevan.ixnovio.activity.data.QuestData {

    public List<QuestionInfo> getBuyDrugQuests() {
        return toQuestions(initBuyQuest());
    }

    public List<QuestionInfo> getMbQuests() {
        return toQuestions(initMBQuest());
    }

    public List<QuestionInfo> getPrivateCentQuests() {
        return toQuestions(initPrivateCentQuest());
    }

    /**
     * Builds a new list on each call. An empty input gives an empty list, and a null input throws
     * NullPointerException in the loop.
     */
    private static List<QuestionInfo> toQuestions(List<GuideInfo> guides) {
        List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
        for (GuideInfo guide : guides) {
            QuestionInfo question = new QuestionInfo();
            question.setQuestion(guide.getQuestion());
            question.setAnswer(guide.getAnswer());
            questions.add(question);
        }
        return questions;
    }
}
