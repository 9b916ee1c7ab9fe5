/*
 * Plain data holder for one edition. Its articles and draws are appended in call order through
 * addArticle and addDraw, beside its id, index, date, image, poll and timestamp fields.
 */
package com.prirovo.newsomatic.homeapp34.model;

import java.util.ArrayList;
import java.util.List;

public class Edition {

    public List<Article> articleList = new ArrayList<Article>();
    public List<Draw> drawList = new ArrayList<Draw>();
    public String editionID;
    public int editionIndex;
    public String editionSequence;
    public String editiondate;
    public String imageUrl;
    public long timestamp;
    public String isNewsBiteAvail;
    public String poll_url;
    public String poll_activated;
    public String newsBitesStr;


    public Edition() {

    }

    /**
     * Appends with no duplicate or null check; articleList starts empty, so it is never null
     * unless a caller replaces it.
     */
    public void addArticle(Article a) {
        articleList.add(a);
    }

    public void addDraw(Draw d) {
        drawList.add(d);
    }
}
