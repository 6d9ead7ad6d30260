/*
 * Holds a piece of info text and its link, both set together by the constructor.
 */
package com.ixdevia.voscreenapp.HttpModels;

public class InfoModel {
    public String Info;
    public String link;

    public InfoModel(String info,String link){
        super();
        this.Info = info;
        this.link = link;
    }
}
