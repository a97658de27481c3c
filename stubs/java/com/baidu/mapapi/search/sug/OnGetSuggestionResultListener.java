// Stand-in for the Baidu Map Search SDK's OnGetSuggestionResultListener (server: small working replacement).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
