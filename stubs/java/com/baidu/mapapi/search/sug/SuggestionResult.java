// Stand-in for the Baidu Map Search SDK's SuggestionResult (server: small working replacement). The app requests
// no suggestions, so none is ever delivered; the type is what its listeners declare.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
