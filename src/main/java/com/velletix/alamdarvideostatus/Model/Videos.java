/*
 * Top-level Gson target for a video list response, holding totalvideo and the ALL_IN_ONE_VIDEO
 * array as a list of Result entries.
 */
package com.velletix.alamdarvideostatus.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Videos {
    @SerializedName("totalvideo")
    @Expose
    private Integer totalvideo;
    /**
     * Initialized to an empty list so that getResults returns a list even when the JSON omits this
     * key.
     */
    @SerializedName("ALL_IN_ONE_VIDEO")
    @Expose
    private List<Result> results = new ArrayList<>();

    public Integer getTotalvideo() {
        return totalvideo;
    }

    public void setTotalvideo(Integer totalvideo) {
        this.totalvideo = totalvideo;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
