/*
 * Parses a question reply. It holds the question with its level, stars, countdown and share link,
 * two text choices, and a video with webm and mp4 sources, a subtitle, a file and metadata. Gson
 * fills a temporary instance, and the constructor copies status, question and message from it.
 */
package com.ixdevia.voscreenapp.HttpModels.ResponseModels;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class QuestionResponse {
    public String status;
    public String message;
    public Question question;

    public QuestionResponse(String jsonResponse) {

        Gson gson = new GsonBuilder().create();
        QuestionResponse responseModel = gson.fromJson(jsonResponse,
                new TypeToken<QuestionResponse>() {
                }.getType());
        this.status = responseModel.status;
        this.question = responseModel.question;
        this.message = responseModel.message;

    }

    public class Question {
        public int id;
        public String language_code;
        /**
         * These int fields default to 0 when their key is missing, so a level, stars or countdown
         * of 0 can also mean absent.
         */
        public int level;
        public int stars;
        public String url;
        public String share_url;
        public int countdown;
        public Choices choices;
        public Video video;
        public File videoFile;
    }

    public class Video {
        public Sources sources;
        public String subtitle;
        public String file;
        public Metadata metadata;

    }

    public class Metadata {
        public String name;
        public String director;
        public String producer;
        public String details;
        public int views;
        public String related_content_url;
    }

    /**
     * Either source URL is null if the reply leaves out that format.
     */
    public class Sources {
        public String webm;
        public String mp4;
    }

    public class Choices {
        public String answer;
        public String distractor;
    }
}
