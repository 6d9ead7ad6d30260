/*
 * Holds question id, language code and video id for a single-question request.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class QuestionTestRequest {
    public int question_id;
    public String language_code;
    public String video_id;

}
