/*
 * Parameters for fetching a question: ids already viewed, the current question id, language, group
 * and product.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

import com.ixdevia.voscreenapp.Utilities.AppConstants;

import java.util.List;

public class QuestionRequest {
    public List<Integer> viewed;
    public int current_question_id;
    public String language;
    public String group;
    public String product;

    public QuestionRequest() {
        // Group and product are filled from the shared AppConstants instance only in this case;
        // for any other playAsGuest value they stay null.
        if (AppConstants.getInstance().playAsGuest == 0) { // for logged_in user
            this.group = AppConstants.getInstance().getGroup();
            this.product = AppConstants.getInstance().getProduct();
        }
    }
}
