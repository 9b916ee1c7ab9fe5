/*
 * Plain data holder for one answer choice, tied to its article and edition by index and id fields.
 */
package com.prirovo.newsomatic.homeapp34.model;

public class Answer {

    public int articleId;
    public int editionIndex;
    public String editionId;
    public String answer_id;
    public String question_text;
    public String answer_text;
    public String is_correct;
}
