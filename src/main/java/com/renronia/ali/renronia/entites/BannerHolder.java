package com.renronia.ali.renronia.entites;

/**
 * One banner of the banner response, a news record: the slide's picture, its date and title
 * caption, and the id of the news it opens.
 */
public class BannerHolder extends NewsListHolder {

}
