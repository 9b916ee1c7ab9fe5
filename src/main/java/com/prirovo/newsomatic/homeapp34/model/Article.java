/*
 * Plain data holder for one article of an edition. Its text, captions, print versions,
 * translations and media links are all kept as strings, while articleId, editionIndex and
 * editionId tie it to its Edition. Questions about the article are gathered in quesList through
 * addQues.
 */
package com.prirovo.newsomatic.homeapp34.model;

import java.util.ArrayList;
import java.util.List;

public class Article {

    /**
     * Starts empty, so it is not null after construction; being public, callers may also add to it
     * or replace it directly without going through addQues.
     */
    public List<Question> quesList = new ArrayList<Question>();

    public int articleId;
    public int editionIndex;
    public String editionId;
    public String act;
    public String articleImageUrl;
    public String titre1;
    public String soustitre1;
    public String author1;
    public String header1;
    public String bio1;
    public String sound1;
    public String video1;
    public String fond1;
    public String caption11;
    public String caption12;
    public String ballon11;
    public String ballon12;
    public String fond11;
    public String fond12;
    public String photo2;
    public String soustitre2;
    public String sound2;
    public String fact;
    public String citation;
    /**
     * These presence and activation flags are strings rather than booleans, and nothing in this
     * class parses them.
     */
    public String presenceimage1;
    public String presencevideo1;
    public String presencesound1;
    public String presencesound2;
    public String author_info;
    public String edtiondate;
    public String articleText;
    public String articleBackgImageUrl;
    public String printcover;
    public String printheader;
    public String printsubheader;
    public String printbody;
    public String printcaption12;
    public String printcitation;
    public String printcaption11;
    public String timestamp;
    public String french_text;
    public String printfrench;
    public String french_caption;
    public String printfrench_caption;
    public String pollurl;
    public String pollactivated;
    public String edition;
    public String ques_avail;
    public String spanish;
    public String spanish_text;
    public String printcaption11_spanish;
    public String caption11_spanish;
    public String printspanish;
    public String arabic;
    public String arabic_text;
    public String arabic_caption;
    public String printarabic;
    public String printarabic_caption;
    public String presencesound_arabic;
    public String thumb_Image;
    public String french;
    public String sound_french;
    public String presencesound_french;
    public String sound_arabic;
    public String update_timestamp;


    public Article() {

    }

    /**
     * Appends in call order with no duplicate or null check, so adding the same Question twice
     * lists it twice.
     */
    public void addQues(Question q) {
        quesList.add(q);
    }

}
