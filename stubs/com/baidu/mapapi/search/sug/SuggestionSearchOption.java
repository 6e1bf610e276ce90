// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearchOption (see
// SuggestionSearch, which has no place data to search with it).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    public SuggestionSearchOption city(String city) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }

    public SuggestionSearchOption citylimit(boolean cityLimit) {
        return this;
    }
}
