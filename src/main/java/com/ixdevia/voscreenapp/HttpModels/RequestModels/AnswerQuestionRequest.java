/*
 * Plain holder for one answered question: its id, answer, timing, points, video, group and
 * product.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class AnswerQuestionRequest {

    public int question_id;
    public int script_used;
    public int response_time;
    public String answer;
    public int points;
    public String video_id;
    public String group_name;
    public String product_name;
}
