package com.calravo.purchase.personal.mycomment;

import com.calravo.purchase.qa.base.data.DataView;

/**
 * The presenter reports section state through these calls after each response.
 */
public interface MyCommentView extends DataView<MyCommentResponse>{
	
	/**
	 * 设置已评论内容总数
	 * @param count
	 */
	void setCommentedCount(int count);

	/**
	 * 设置是否有正在评论的数据
	 * @param b
	 */
    void setHasCommenting(boolean b);

	/**
	 * 设置是否有已评论的数据
	 * @param b
	 */
    void setHasCommented(boolean b);

}
