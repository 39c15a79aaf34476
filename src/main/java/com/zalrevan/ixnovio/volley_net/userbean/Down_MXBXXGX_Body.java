package com.zalrevan.ixnovio.volley_net.userbean;

/** The answer to loading or saving a chronic-disease application draft: the draft itself. */
public class Down_MXBXXGX_Body {
    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }
}
