package com.ixnovio.recommend;

import com.zalrevan.ixnovio.userclient.data.RecommendData;

/**
 * One recommendation record (date, mobile, citizen card number): the same bean as RecommendData.
 */
public class RecommendRecord extends RecommendData {
	private static final long serialVersionUID = 1L;
}
