// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionResult (see SuggestionSearch).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    /** null when nothing was found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    /**
     * SuggestionInfo getters always return null here; the SDK's hold search results.
     */
    public static class SuggestionInfo {
        private String key;
        private String address;
        private LatLng pt;

        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getPt() {
            return pt;
        }
    }
}
