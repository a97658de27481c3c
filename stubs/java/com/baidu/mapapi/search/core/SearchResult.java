// Stand-in for the Baidu Map Search SDK's SearchResult (server: small working replacement): the base of all answers.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
