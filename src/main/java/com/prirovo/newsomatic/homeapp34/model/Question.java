/*
 * Holds one quiz question of an article, linked by articleId and the edition fields, with its
 * answer choices appended to answerList through addAns.
 */
package com.prirovo.newsomatic.homeapp34.model;

import java.util.ArrayList;
import java.util.List;

public class Question {

    public int editionIndex;
    public String editionId;
    public int articleId;
    public String question_id;
    public String question;
    public String type;
    public String user_answer = null;
    public List<Answer> answerList = new ArrayList<Answer>();

    public void addAns(Answer a) {
        answerList.add(a);
    }
}
