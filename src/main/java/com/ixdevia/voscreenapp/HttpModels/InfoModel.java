package com.ixdevia.voscreenapp.HttpModels;

public class InfoModel {
    public String Info;
    public String link;

    public InfoModel(String lang,String link){
        super();
        this.Info = lang;
        this.link = link;
    }
}
