/*
 * Holds paging parameters: which page of statistics and how many items per page.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class GetStatRequest {

    public int page;
    public int num_items;
}
