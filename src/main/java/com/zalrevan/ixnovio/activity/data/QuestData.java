/*
 * Builds the help-page question lists as in-memory data. Each public method creates a new
 * ArrayList, fills it with GuideInfo entries whose question title and answer text are fixed
 * strings, and returns it. The class has no fields, so the methods share no state and can be
 * called in any order or repeatedly; every call allocates fresh GuideInfo objects. Entries sit in
 * the list in the order they are added, which is the order a caller sees if it shows them as
 * given. Several entries repeat the same title and answer across methods, but each list holds its
 * own objects.
 */
package com.zalrevan.ixnovio.activity.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题数据类
 */
public class QuestData {
    /**
     * 常见问题
     */
    public List<GuideInfo> initQuestions() {

        // A new list is made on every call, so a caller may add, remove or toggle entries without
        // affecting later calls or the lists from the other methods. This method's list ends with
        // 15 entries.
        List<GuideInfo> questionList = new ArrayList<>();
        // One variable is reused for every entry. It is reassigned to a new GuideInfo before each
        // group of setter calls, so the following block never modifies an entry that was already
        // added.
        GuideInfo guideInfo;

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("用户登录");
        // Answer text begins with a tab. Long answers are split into adjacent literals joined with
        // +, which adds no space or line break between the parts.
        guideInfo.setAnswer("\t已有嘉兴市本级市社保的用户您可以通过身份证号与社保预留密码登录；" +
                "还未办理嘉兴市社保的用户可以通过手机号注册后登录。");
        // Every entry in every method is created with its showing flag false, so no entry in a
        // returned list has that flag set until the caller changes it.
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("实名验证");
        guideInfo.setAnswer("\t您可在”我的—个人资料—身份信息“输入身份证信息进行实名认证。通过验证后有嘉兴本级市社保的用户可使用医保个人账户进行线上药品购买支付，以及" +
                "随时查询社保、市民卡信息、联机账户明细查询。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记登录密码");
        guideInfo.setAnswer("\t如果您忘记登录密码，在未登录的状态下点击登录页面上的“忘记密码”进行密码修改。修改密码需要您输入您的登录手机号（社保局预留手机号），验证手机号输入验证码后即可修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("登录密码修改");
        guideInfo.setAnswer("\t如您想修改登录密码，可通过”我的——个人资料——登录密码“进行修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记网上支付密码");
        guideInfo.setAnswer("\t医保网上支付密码是您在乐惠民平台内开通进行购买支付时设置的密码。" +
                "若忘记支付密码，可通过”我的——个人资料——医保支付“进行重置密码。当您修改密码时需要您先回答之前设置的密保问题，" +
                "之后通过刷脸或社保预留手机号进行验证并修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("扫码收货");
        guideInfo.setAnswer("\t您在支付订单并审核通过后，订单页下方系统会为您自动生成一个二维码，待您收到购买药品时，送货人员扫描您的二维码即可确认送货成功。"+
                "如未扫描二维码，订单将在发货后5天内自动收货。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("开通网上支付");
        guideInfo.setAnswer("\t已有嘉兴市本级市社保的用户可通过”首页——市民卡管理——开通市民卡网上支付“或”我的——个人资料——医保支付“" +
                "进行开通。开通时您首先需确认是否已在市民卡大厅办理市民卡手机号登记与市民卡服务密码修改。确认后即可输入相关信息" +
                "开通网上支付功能（该功能只适用于乐惠民内药品购买支付）。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("支付方式");
        guideInfo.setAnswer("\t您在提交订单时，已有嘉兴市本级市社保的用户可使用”医保支付+市民卡“（医保账户和市民卡联机账户）的方式进行共同支付。" +
                "未办理社保的用户可选择货到付款。在收到药品时使用现金支付。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("如何购买处方药");
        guideInfo.setAnswer("\t您在购买处方药时，须在提交订单时登记使用处方药人员的信息，可选择性上传该药品" +
                "对应的处方，提交订单后药师会审核订单（上传有效处方会增加订单审核通过的几率哦）。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("订单审核");
        guideInfo.setAnswer("\t因药品的特殊原因，您在下单后药师会根据用药量、处方、社保建议购买量等因素审核您的订单是否可以正常发货。" +
                "如订单无问题药店会直接发货，如遇订单审核不通过药师会在订单上写明不通过原因，您可以根据自己的需要调整后再次下单购买。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("配送说明");
        guideInfo.setAnswer("\t您可选择送货上门或者药店自提。送货上门，会有药店指派的配送人员为您送货上门服务，以确保药品安全。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("退换货");
        guideInfo.setAnswer("\t因药品的特殊性，需要您在收货时确认药品完好无误，在收货后不支持退换货。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("慢病开药");
        guideInfo.setAnswer("\t慢性病审核认证通过的患者在6个月内，可享受该疾病固定药品免处方购药。每月可一次性购买30天用量。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("申请慢病认证");
        guideInfo.setAnswer("\t您可以在“首页——慢病开药——查看认证信息”填写所需资料进入慢病申请。药师会通过您所填写的信息进行审核。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("更新慢病资格");
        guideInfo.setAnswer("\t如您在审核通过后病情发生变化，或6个月慢病免处方资格过期。您可以在“首页——慢病开药——更新资格”" +
                "填写相关真实信息与上传处方照片即可进行更新申请。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        // Returns the populated list, which is never null or empty.
        return questionList;
    }

    /**
     * 购买相关问题
     */
    public List<GuideInfo> initBuyQuest() {
        // Builds six purchase-related entries, again in a new list on each call.
        List<GuideInfo> questionList = new ArrayList<>();
        GuideInfo guideInfo;

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("处方药—上传处方");
        // This answer holds two paragraphs. A newline followed by a tab starts the second one,
        // matching the leading tab of the first.
        guideInfo.setAnswer("\t若用户在购药订单中包含处方药，则需进行拍摄上传处方照片，以便药师在审核时进行比对，进行初步线上审核。\n" +
                "\t若照片与真实处方不符，在送货人员送货时，进行线下审核，则送货人员有权停止交易");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("药师审核处方");
        // The answer has five tab-led lines; every line except the last ends with a newline.
        guideInfo.setAnswer("\t用户在支付商品之前，需要经过专业药师的审核。\n" +
                "\t若审核通过，用户可通过待支付订单进行支付；\n" +
                "\t若审核不通过，用户可查看药师的审核意见，则无法完成此次订单的支付；\n" +
                "\t若该订单的处方数量不合理，药师则有权修改处方的数量，并填写审核意见，用户可选择支付与否。\n" +
                "\t总体来说，一旦审核通过，用户即可支付订单。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("支付方式");
        // Uses the same title and answer text as the payment entry in initQuestions, but as a
        // separate GuideInfo object, so changing its showing flag in one list does not affect the
        // other.
        guideInfo.setAnswer("\t您在提交订单时，已有嘉兴市本级市社保的用户可使用”医保支付+市民卡“（医保账户和市民卡联机账户）的方式进行共同支付。" +
                "未办理社保的用户可选择货到付款。在收到药品时使用现金支付。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("扫码收货");
        guideInfo.setAnswer("\t您在支付订单并审核通过后，订单页下方系统会为您自动生成一个二维码，待您收到购买药品时，送货人员扫描您的二维码即可确认送货成功。"+
                "如未扫描二维码，订单将在发货后5天内自动收货。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("拍照收货");
        guideInfo.setAnswer("\t在用户收货时，专业送货人员可进行拍照上传的方式确认收货，需对买家拍摄两张照片：（1）市民卡照片（2）买家手持市民卡照片。" +
                "若订单含有处方药，送货人员需核对用户上传的处方，信息一致，则可进行拍照；信息不一致，送货人员有权拒送商品。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("配送说明");
        guideInfo.setAnswer("\t您可选择送货上门或者药店自提。送货上门，会有药店指派的配送人员为您送货上门服务，以确保药品安全。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        // Returns the six entries in the order they were added.
        return questionList;
    }

    /**
     * 慢病开药相关问题
     */
    public List<GuideInfo> initMBQuest() {
        // Builds three entries; each repeats, in the same order, a title and answer text that
        // initQuestions also builds as its last three entries.
        List<GuideInfo> questionList = new ArrayList<>();
        GuideInfo guideInfo;

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("慢病开药");
        guideInfo.setAnswer("\t慢性病审核认证通过的患者在6个月内，可享受该疾病固定药品免处方购药。每月可一次性购买30天用量。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("申请慢病资格流程");
        guideInfo.setQuestion("申请慢病认证");
        guideInfo.setAnswer("\t您可以在“首页——慢病开药——查看认证信息”填写所需资料进入慢病申请。药师会通过您所填写的信息进行审核。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("更新慢病资格");
        guideInfo.setAnswer("\t如您在审核通过后病情发生变化，或6个月慢病免处方资格过期。您可以在“首页——慢病开药——更新资格”" +
                "填写相关真实信息与上传处方照片即可进行更新申请。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        // Returns a list of three entries.
        return questionList;
    }

    /**
     * 个人中心相关问题
     */
    public List<GuideInfo> initPrivateCentQuest() {
        // Builds six account-related entries. The last five repeat, in the same order, the titles
        // and answers of the first five entries of initQuestions.
        List<GuideInfo> questionList = new ArrayList<>();
        GuideInfo guideInfo;

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("会员注册");
        // The registration answer has two tab-led paragraphs separated by a newline.
        guideInfo.setAnswer("\t会员注册只需填写手机号和登录密码，通过手机验证后，即可注册成功。我们建议您的手机号为市民卡所登记的手机号，以便后续的网上药品调配服务。\n" +
                "\t若该用户进行会员注册，但未实名验证，则只可浏览店铺、商品信息，不可进行商品调配服务，也不可查询社保及市民卡余额等信息。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("用户登录");
        guideInfo.setAnswer("\t已有嘉兴市本级市社保的用户您可以通过身份证号与社保预留密码登录；" +
                "还未办理嘉兴市社保的用户可以通过手机号注册后登录。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("实名验证");
        guideInfo.setAnswer("\t您可在”我的—个人资料—身份信息“输入身份证信息进行实名认证。通过验证后有嘉兴本级市社保的用户可使用医保个人账户进行线上药品购买支付，以及" +
                "随时查询社保、市民卡信息、联机账户明细查询。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记登录密码");
        guideInfo.setAnswer("\t如果您忘记登录密码，在未登录的状态下点击登录页面上的“忘记密码”进行密码修改。修改密码需要您输入您的登录手机号（社保局预留手机号），验证手机号输入验证码后即可修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("登录密码修改");
        guideInfo.setAnswer("\t如您想修改登录密码，可通过”我的——个人资料——登录密码“进行修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记网上支付密码");
        guideInfo.setAnswer("\t医保网上支付密码是您在乐惠民平台内开通进行购买支付时设置的密码。" +
                "若忘记支付密码，可通过”我的——个人资料——医保支付“进行重置密码。当您修改密码时需要您先回答之前设置的密保问题，" +
                "之后通过刷脸或社保预留手机号进行验证并修改密码。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        // Returns the six entries in the order they were added.
        return questionList;
    }

    /**
     * Builds another set of six account and delivery entries. Its first three titles match titles
     * in initPrivateCentQuest, but the answer texts differ. It uses the same build pattern and
     * also returns a new list on each call.
     */
    public List<GuideInfo> fsInitPrivateCentQuest() {
        List<GuideInfo> questionList = new ArrayList<>();
        GuideInfo guideInfo;

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("会员注册");
        // Unlike the registration answer in initPrivateCentQuest, this one is a single paragraph
        // made from two joined literals, so no newline separates its sentences.
        guideInfo.setAnswer("\t会员注册只需填写手机号和登录密码，通过手机验证后，即可注册成功。" +
                "若该用户进行会员注册，但未进行实名验证，则只可浏览店铺、商品信息，不可进行商品调配服务也不可查询社保卡相关信息。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("实名验证");
        guideInfo.setAnswer("\t实名验证通过个人身份证号和个人照片进行人脸识别，识别通过后完成实名认证。实名认证通过后，用户即可用医保个人账户进行支付以及查看社保医保账户余额等信息。实名验证过的用户可随时随地查询，惠民服务。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记登录密码");
        // The 6 to 16 password length stated here is display text only; nothing in this class
        // checks a password against it.
        guideInfo.setAnswer("\t通过“个人中心”->“修改个人信息”->“密码管理”可找回密码。通过注册手机号，发送短信验证码进行重新设置密码，设置密码范围在6-16位。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("忘记支付密码");
        guideInfo.setAnswer("\t通过“个人中心”->“修改个人信息”->“密码管理”可找回密码。通过密保问题，回答正确后进行重新设置密码，设置密码范围在6-16位。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("二维码扫描收货");
        guideInfo.setAnswer("\t用户在支付订单后，系统会为该订单自动生成一个二维码，用户可在“个人中心”查看。待用户准备收货时，送货人员需扫描用户的二维码，已确认收货订单。此二维码仅在用户手机端生成，此方式确保安全，便捷，请用户放心使用。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        guideInfo = new GuideInfo();
        guideInfo.setQuestion("配送说明");
        guideInfo.setAnswer("\t在用户收货时，专业送货人员可进行拍照上传的方式确认收货，需对用户拍摄两张照片：（1）用户手持社保卡照片（2）社保卡照片。" +
                "若订单含有处方药，送货人员需核对用户上传的处方，信息一致，则可进行拍照；信息不一致，送货人员有权拒送商品。");
        guideInfo.setShowing(false);
        questionList.add(guideInfo);

        // Returns the six entries; like the other methods, it never returns null.
        return questionList;
    }
}
