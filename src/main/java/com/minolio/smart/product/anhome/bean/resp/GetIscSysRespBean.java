package com.minolio.smart.product.anhome.bean.resp;

/**
 * Delays, times and counts all arrive as strings and must be converted before numeric use; field
 * names must stay equal to the reply keys.
 */
public class GetIscSysRespBean {
	/**
	 * userid : string
	 * modelid : string
	 * deviceid : string
	 * phoneid : string
	 * sa_delayentry : string
	 * sa_delayexit : string
	 * sa_version : string
	 * sa_armdisarmsmsinfor : string
	 * sa_acsmsinfor : string
	 * sa_sinretime : string
	 * sa_rtimes : string
	 * sa_autoarm : string
	 * sa_autodisarm : string
	 * sa_language : string
	 * sa_redialtime : string
	 * sa_rctone : string
	 * sa_autoarmdisarmctrl : string
	 * result : string
	 */

	public String userid;
	public String modelid;
	public String deviceid;
	public String phoneid;
	public String sa_delayentry;
	public String sa_delayexit;
	public String sa_version;
	public String sa_armdisarmsmsinfor;
	public String sa_acsmsinfor;
	public String sa_sinretime;
	public String sa_rtimes;
	public String sa_autoarm;
	public String sa_autodisarm;
	public String sa_language;
	public String sa_redialtime;
	public String sa_rctone;
	public String sa_autoarmdisarmctrl;
	public String result;
}
