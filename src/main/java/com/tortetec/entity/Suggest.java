package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Feedback or report record, with every field public and no accessors.
 */
public class Suggest implements Serializable {

    public List<FileTable> attachmentList;
    /**
     * A long whose unit is not stated in this class.
     */
    public long createTime;
    /**
     * Class code held as a string, 0 for platform support and 1 for consultation.
     */
    public String fbClass;//0-平台客服 1-咨询   举报类别
    public String fbClassName;//举报类名
    public String fbContent;//举报内容
    public String fbName;//客服姓名  商品名字
    /**
     * feedbackId and storeId are ints here, while Store uses string ids.
     */
    public int feedbackId;//举报、客服id
    public String imageUrl;//商品url
    public int storeId;//店铺id

    /**
     * 子回复
     */
    public List<NoticeFeedbackChild> childBeanList;
	

}
