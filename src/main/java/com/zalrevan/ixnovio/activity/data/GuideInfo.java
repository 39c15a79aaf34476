/*
 * Holds one usage-guide question and answer plus an expanded flag. The getters turn a null or
 * empty text into "", but the public fields can still be read as null.
 */
package com.zalrevan.ixnovio.activity.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 使用指南的数据实体类
 *
 */
public class GuideInfo implements Serializable {
	
	/**
	 * 答案的内容
	 */
	public String Answer;
	/**
	 * 问题的内容
	 */
	public String Question;
	
	/**
	 * 是否展开显示
	 */
	public boolean isShowing;

	public String getQuestion() {
		return TextUtils.isEmpty(Question) ? "" : Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getAnswer() {
		return TextUtils.isEmpty(Answer) ? "" : Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}
	
	
	

}
