/*
 * Single-field holder carrying the language value for a language request.
 */
package com.ixdevia.voscreenapp.HttpModels.RequestModels;

public class LanguageRequest {

    public String language;
}
