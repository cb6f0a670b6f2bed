package com.renronia.ali.renronia.entites;

/**
 * One news item found by a search: the same record as a news list row.
 */
public class SearchHolder extends NewsListHolder {

}
