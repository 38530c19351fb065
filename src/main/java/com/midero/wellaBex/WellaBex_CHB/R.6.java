package com.midero.wellaBex.WellaBex_CHB;

public final class R
{
	public static final class id
	{
		public static final int text_view_price=2131362702;
		public static final int text_view_sell=2131362704;
		public static final int text_view_buy=2131362703;
		public static final int text_view_price_change=2131362705;
		public static final int text_view_price_fluctuation=2131362706;
		public static final int text_view_symbol_name=2131362701;
		public static final int text_view_quote_edit_list_symbol_name=2131362698;
    public static final int text_view_news_total=2131362696;
   	public static final int text_view_stock_search_symbolid=2131362708;
  	public static final int text_view_stock_search_symbol_name=2131362709;
		public static final int text_view_status_version=2131362746;

		public static final int text_view_global_info_list_symbol_name=2131362685;
		public static final int text_view_global_info_list_price=2131362686;
		public static final int text_view_global_info_list_price_change=2131362687;
		
		public static final int textview_TodayNewsTitle=2131363019;
		public static final int textview_TodayNewsCount=2131363020;
		public static final int textview_Title1=2131363422;
		public static final int textview_Title2=2131363424;
		public static final int textview_Title3=2131363426;

		public static final int textview_calendar1=2131363385;
		public static final int textview_calendar2=2131363386;
		public static final int textview_calendar3=2131363387;
		public static final int textview_calendar4=2131363388;
		public static final int textview_calendar5=2131363389;
		public static final int textview_calendar6=2131363390;
		public static final int textview_calendar7=2131363392;
		
		public static final int textview_calendar8=2131363394;
		public static final int textview_calendar10=2131363398;
		public static final int textview_calendar11=2131363400;		
		public static final int textview_calendar12=2131363402;		
		public static final int textview_calendar13=2131363404;		
		public static final int textview_calendar14=2131363411;		
		public static final int textview_calendar15=2131363413;		
		public static final int textview_calendar16=2131363415;		
		public static final int textview_calendar17=2131363417;
		
		public static final int text_view_news_list_time=2131362689;
		public static final int text_view_news_title=2131362690;
		public static final int textView_news_list_symbolname=2131362691;
		public static final int textView_news_list_price=2131362692;
		public static final int textView_news_list_change=2131362693;
		public static final int textView_news_list_vol=2131362694;
		public static final int text_view_x_nm_e_short=2131363773;
		public static final int text_view_x_nm_c=2131363774;
		public static final int text_view_x_president_nm_c=2131363775;
		public static final int text_view_x_gm_nm_c=2131363776;
		public static final int text_view_x_spoke_nm_c=2131363777;
		public static final int text_view_x_spoke1_nm_c=2131363778;
		public static final int text_view_x_acc_capital=2131363779;
		public static final int text_view_x_create_ymd=2131363780;
		public static final int text_view_x_list_ymd=2131363781;
		public static final int text_view_x_group_nm_c=2131363782;
		public static final int text_view_x_market=2131363783;
		public static final int text_view_x_tel=2131363784;
		public static final int text_view_x_fax=2131363785;
		public static final int text_view_x_spoke_tel=2131363786;
		public static final int text_view_x_corp_id=2131363787;
		public static final int text_view_x_corp_url=2131363788;
		public static final int text_view_x_email=2131363789;
		public static final int text_view_x_zip=2131363791;
		public static final int text_view_x_add_c_full=2131363793;
		public static final int text_view_x_agent_name=2131363795;
		public static final int text_view_x_office_name=2131363797;
		public static final int text_view_x_opr_name=2131363799;
		public static final int text_view_x_m_b_share=2131363801;
		public static final int text_view_x_m_s_share=2131363803;
		public static final int text_view_x_m_bal_share=2131363807;
		public static final int text_view_x_m_limit_share=2131363809;
		public static final int text_view_x_offset=2131363811;
		public static final int text_view_x_s_b_share=2131363813;
		public static final int text_view_x_s_s_share=2131363815;
		public static final int text_view_x_s_bal_share=2131363819;
		public static final int text_view_x_s_limit_share=2131363821;
		public static final int text_view_x_o_bal_r=2131363823;
		public static final int text_view_x_frn_buy=2131363828;
		public static final int text_view_x_ith_buy=2131363827;
		public static final int text_view_x_dlr_buy=2131363829;
		public static final int text_view_x_frn_sell=2131363831;
		public static final int text_view_x_ith_sell=2131363830;
		public static final int text_view_x_dlr_Sell=2131363832;
		public static final int text_view_x_frn_bal_vol=2131363834;
		public static final int text_view_x_ith_bal_vol=2131363833;
		public static final int text_view_x_dlr_bal_vol=2131363835;
		public static final int text_view_x_ymw=2131363836;
		public static final int text_view_x_store_share=2131363837;
		public static final int text_view_x_store_share_chg=2131363838;
    public static final int text_view_news_function_title=2131362870;
    public static final int textView_relation_title=2131363839;
    public static final int text_view_x_m_r_share=2131363805;
    public static final int text_view_x_s_r_share=2131363817;
    public static final int textView_sub=2131362834;
		public static final int textView_optiontactivity_title=2131362924;
		public static final int textView_optionview_optiontview_listformat_price1=2131362935;
		public static final int textView_optionview_optiontview_listformat_price2=2131362936;
		public static final int textView_optionview_optiontview_listformat_price3=2131362937;
		public static final int textView_optionview_optiontview_listformat_price4=2131362938;
		public static final int textView_optionview_optiontview_listformat_price5=2131362939;
		public static final int textView_optionview_optiontview_listformat_symbol=2131362940;
		public static final int textView_quote_iphone_symbolname=2131362731;
		public static final int textView_quote_iphone_price=2131362732;
		public static final int textView_quote_iphone_singleVolume=2131362733;
		public static final int textView_quote_iphone_buy=2131362734;
		public static final int textView_quote_iphone_sell=2131362737;
		public static final int textView_quote_iphone_change=2131362735;
		public static final int textView_quote_iphone_totalVolume=2131362736;
		public static final int textView_tablefeatureview_price=2131363724;
		public static final int textView_tablefeatureview_change=2131363726;
		public static final int textView_tablefeatureview_vol=2131363727;
		public static final int textView_tablefeatureview_diffprice=2131363728;
		public static final int textView_tablefeatureview_diffvol=2131363729;
		public static final int textView_message=2131363089;
		public static final int textView_male=2131362842;
		public static final int textView_nickname=2131362837;
		public static final int textView_title15=2131363042;
		public static final int textViewtitle=2131362941;
		public static final int textViewfee=2131362439;
		public static final int textView_tablefeatureview_oi=2131363725;
		public static final int textView_title1=2131363028;
		public static final int textView_title2=2131363029;
		public static final int textView_title3=2131363030;
		public static final int textView_title4=2131363031;
		public static final int textView_title5=2131363032;
		public static final int textView_title6=2131363033;
		public static final int textView_title7=2131363034;
		public static final int textView_title8=2131363035;
	  public static final int textView_title9=2131363036;
	  public static final int textView_title10=2131363037;
	  public static final int textView_title11=2131363038;
	  public static final int textView_title12=2131363039;
	  public static final int textView_title13=2131363040;
	  public static final int textView_title14=2131363041;
		public static final int textView_svol=2131363046;
		public static final int textView_tvol=2131363047;
		public static final int textView_volsell=2131363053;
    public static final int textView_volbuy=2131363052;
		public static final int textView_sell=2131363051;
		public static final int textView_low=2131363055;
		public static final int textView_ssrq_this_a_t=2131363866;
		public static final int textView_ssrq_this_e_p_s=2131363863;
		public static final int textView_ssrq_this_na_t=2131363869;
		public static final int textView_ssrq_this_pr=2131363854;
		public static final int textView_ssrq_this_om=2131363850;
		public static final int textView_ssrq_this_bc=2131363852;
		public static final int textView_ssrq_this_r_o_a=2131363856;
		public static final int textView_ssrq_this_r_o_e=2131363858;
		public static final int textView_ssrq_this_r_p_s=2131363860;
		public static final int textView_ssrq_this_pm=2131363848;
		public static final int textView_ssrq_this_r_g=2131363872;
		public static final int textView_ssrq_this_r_t_r=2131363877;
		public static final int textView_ssrq_this_i_t_r=2131363881;
		public static final int textView_ssrq_thisyq=2131363845;
		public static final int textView_open=2131363056;
		public static final int textView_yesclose=2131363057;
		public static final int textView_time=2131363058;
		public static final int textView_ssrq_lastyq=2131363846;
		public static final int textView_ssrq_last_a_t=2131363867;
		public static final int textView_ssrq_last_e_p_s=2131363864;
		public static final int textView_ssrq_last_na_t=2131363870;
		public static final int textView_ssrq_last_pr=2131363855;
		public static final int textView_ssrq_last_om=2131363851;
		public static final int textView_ssrq_last_r_o_e=2131363859;
		public static final int textView_ssrq_last_r_p_s=2131363861;
		public static final int textView_ssrq_last_pm=2131363849;
    public static final int textView_ssrq_last_r_g=2131363873;
    public static final int textView_ssrq_last_r_t_r=2131363878;
    public static final int textView_ssrq_last_i_t_r=2131363882;
    public static final int textView_ssrq_last_bc=2131363853;
    public static final int textView_ssrq_last_r_o_a=2131363857;
		public static final int textView_stockdiagnosisdeoth_title=2131363485;
		public static final int textView_stockfinancial_title=2131363488;
		public static final int textView_stockselect_decision_data_long=2131363565;
		public static final int textView_stockselect_decision_data_mid=2131363564;
		public static final int textView_stockselect_decision_data_short=2131363563;
		public static final int textView_stocktick_5=2131363528;
		public static final int textView_stockselect_decision_data_buymessage=2131363566;
		public static final int textView_stockselect_decision_data_days=2131363567;
		public static final int textView_stockselect_decision_data_buycost=2131363568;
		public static final int textView_stockselect_decision_data_close=2131363569;
		public static final int textView_stockselect_decision_data_tochange=2131363570;
		public static final int textView_stockselect_financial_data_paramater1=2131363571;
		public static final int textView_stockselect_financial_data_paramater2=2131363572;
		public static final int textView_stockselect_financial_data_paramater3=2131363573;
		public static final int textView_stockselect_financial_data_paramater4=2131363574;
		public static final int textView_stockselect_financial_data_paramater5=2131363575;
		public static final int textView_stockselect_financial_data_paramater6=2131363576;
		public static final int textView_stockselect_financial_data_paramater7=2131363577;
		public static final int textView_stockselect_financial_data_paramater8=2131363578;
		public static final int textView_stockselect_financial_data_paramater9=2131363579;
		public static final int text_view_stocktick_1=2131363524;
		public static final int text_view_stocktick_2=2131363525;
		public static final int text_view_stocktick_3=2131363526;
		public static final int text_view_stocktick_4=2131363527;
		public static final int textView_webaccount_message=2131363911;
    
    public static final int textView_stock_tick_list_price_of_sell=2131362717;
    
    public static final int textView_stockanalysis_relation_name=2131362719;
    public static final int textView_stockanalysis_relation_price=2131362720;
    public static final int textView_stockanalysis_relation_percent=2131362721;
    public static final int textView_stockanalysis_relation_change=2131362722;
    
    
    public static final int textView_tableview_feature_fluctuation=2131363691;
    public static final int textView_tableview_feature_high=2131363692;
    public static final int textView_tableview_feature_low=2131363693;
    public static final int textView_tableview_feature_open=2131363690;
    public static final int textView_tableview_feature_buyprice=2131363694;
    public static final int textView_tableview_feature_sellprice=2131363695;
    public static final int textView_tableview_feature_buyvol=2131363696;
    public static final int textView_tableview_feature_sellvol=2131363697;
    public static final int textView_tableview_feature_buydealprice=2131363698;
    public static final int textView_tableview_feature_askdealprice=2131363699;
    public static final int textView_tableview_feature_oi=2131363700;
    public static final int textView_tableview_feature_yesterdayclose=2131363701;
    
    public static final int textView_tableview_stock_fluctuation=2131363713;
    public static final int textView_tableview_stock_high=2131363714;
    public static final int textView_tableview_stock_low=2131363715;
    public static final int textView_tableview_stock_open=2131363712;
    public static final int textView_tableview_stock_buyprice=2131363716;
    public static final int textView_tableview_stock_sellprice=2131363717;
    public static final int textView_tableview_stock_buyvol=2131363718;
    public static final int textView_tableview_stock_sellvol=2131363719;
    public static final int textView_tableview_stock_buydealprice=2131363720;
    public static final int textView_tableview_stock_askdealprice=2131363721;
    public static final int textView_tableview_stock_yesterdayclose=2131363723;
    public static final int textView_tableview_stock_amount=2131363722;
    
    public static final int textView_tableview_index_fluctuation=2131363703;
    public static final int textView_tableview_index_high=2131363704;
    public static final int textView_tableview_index_low=2131363705;
    public static final int textView_tableview_index_open=2131363702;
    public static final int textView_tableview_index_totalup1=2131363706;
    public static final int textView_tableview_index_totalup2=2131363707;
    public static final int textView_tableview_index_totalmid2=2131363708;
    public static final int textView_tableview_index_totalmid1=2131363709;
    public static final int textView_tableview_index_totaldown2=2131363711;
    public static final int textView_tableview_index_totaldown1=2131363710;
    
    public static final int textView_tableindexview_tbvol=2131363730;
    public static final int textView_tableindexview_abvol=2131363731;
    public static final int textView_tableindexview_tsvol=2131363732;
    public static final int textView_tableindexview_asvol=2131363733;
    public static final int textView_tableindexview_tcvol=2131363734;
    public static final int textView_tableindexview_acvol=2131363735;
    public static final int textView_tableindexview_tbcount=2131363736;
    public static final int textView_tableindexview_bsdiffvol=2131363737;
    public static final int textView_tableindexview_tscount=2131363738;
    public static final int textView_tableindexview_bsdiffcount=2131363740;
    public static final int textView_tableindexview_tccount=2131363741;
    public static final int textView_tableindexview_bsdiffaverage=2131363743;
    
    public static final int textView_tableoptionview_theoryprice=2131363749;
    public static final int textView_tableoptionview_price=2131363748;
    public static final int textView_tableoptionview_impratio=2131363747;
    public static final int textView_tableoptionview_impyesvol=2131363746;
    public static final int textView_tableoptionview_imphisvol=2131363745;
    public static final int textView_tableoptionview_impvol=2131363744;
    public static final int textView_tableoptionview_delta=2131363750;
    public static final int textView_tableoptionview_gamma=2131363751;
    public static final int textView_tableoptionview_vega=2131363752;
    public static final int textView_tableoptionview_theta=2131363753;
    public static final int textView_tableoptionview_rho=2131363754;
    
    
    public static final int textView_upload_contactinfo=2131362825;
    
    public static final int textView_msg_title=2131362802;
    
    public static final int textView_newmsg_title=2131362792;
    
    public static final int textView_list_msg_time=2131362810;
    public static final int textView_list_name=2131362809;
    public static final int textView_msg_count=2131362813;
    
    public static final int textView_phone1=2131363096;
    
    public static final int textView_phone2=2131363097;
    
    public static final int textView_phone3=2131363098;
    
    public static final int textView_phone4=2131363100;
    
    public static final int textView_phone5=2131363101;

    public static final int textView_news_info_story_symbol1=2131363894;
    public static final int textView_news_info_story_price1=2131363895;
    public static final int textView_news_info_story_change1=2131363896;
    public static final int textView_news_info_story_vol1=2131363897;

    public static final int textView_news_info_story_symbol2=2131363905;
    public static final int textView_news_info_story_price2=2131363906;
    public static final int textView_news_info_story_change2=2131363907;
    public static final int textView_news_info_story_vol2=2131363908;


    public static final int text_view_news_info_story_news_time_switch1=2131363889;
    public static final int text_view_news_info_story_news_title_switch1=2131363890;
    public static final int text_view_news_info_story_news_story_switch1=2131363892;

    public static final int text_view_news_info_story_news_time_switch2=2131363900;
    public static final int text_view_news_info_story_news_title_switch2=2131363901;
    public static final int text_view_news_info_story_news_story_switch2=2131363903;
    
        
    public static final int text_view_extanable_list_format_news_title=2131362392;
    public static final int text_view_extanable_list_format_news_content=2131362391;

    public static final int text_view_stock_overview_title=2131362671;
    
    public static final int text_view_stock_overview_stock_price=2131363490;
    
    public static final int text_view_stock_overview_stock_open=2131363491;
    
    public static final int text_view_stock_overview_stock_change=2131363492;
    public static final int text_view_stock_overview_stock_fluctuation=2131363493;
    public static final int text_view_stock_overview_stock_buy=2131363494;
    public static final int text_view_stock_overview_stock_sell=2131363495;
    
    public static final int text_view_stock_overview_stock_high=2131363496;
    
    public static final int text_view_stock_overview_stock_low=2131363497;
    

    public static final int text_view_stock_overview_stock_single_volume=2131363499;
    
    public static final int text_view_stock_overview_stock_total_volume=2131363500;
    
    public static final int text_view_stock_overview_stock_amount=2131363507;
    
    public static final int text_view_stock_overview_stock_pre_close=2131363508;
    
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell1=2131363273;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell2=2131363278;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell3=2131363283;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell4=2131363288;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell5=2131363293;
    
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy1=2131363272;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy2=2131363277;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy3=2131363282;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy4=2131363287;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy5=2131363292;
    
    
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell1=2131363274;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell2=2131363279;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell3=2131363284;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell4=2131363289;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell5=2131363294;
    
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy1=2131363271;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy2=2131363276;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy3=2131363281;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy4=2131363286;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy5=2131363291;
    
    public static final int text_view_stock_overview_stock_volume_of_trade_on_bid=2131363503;
    public static final int text_view_stock_overview_stock_volume_of_trade_on_ask=2131363504;
    
    public static final int text_view_status_mark=2131362744;
    
    public static final int text_view_index_quote_view_list_price=2131362729;
    public static final int text_view_index_quote_view_list_price_change=2131362730;
    public static final int text_view_index_quote_view_list_symbol_name=2131362727;
    public static final int text_view_index_quote_view_list_status=2131362728;
    public static final int text_view_foreign_quote_view_list_price_change=2131362526;
    public static final int text_view_foreign_quote_view_list_price=2131362525;
    public static final int text_view_foreign_quote_view_list_symbol_name=2131362524;
    

    public static final int text_view_material_quote_view_list_price_change=2131362762;
    public static final int text_view_material_quote_view_list_price=2131362761;
    public static final int text_view_material_quote_view_list_symbol_name=2131362760;
    
    public static final int text_view_group_info_expendable_group_name=2131362390;
    
    public static final int text_view_stock_tick_list_time=2131362713;
    public static final int text_view_stock_tick_list_price=2131362714;
    public static final int text_view_stock_tick_list_volume_of_single=2131362715;
    public static final int text_view_stock_tick_list_price_of_buy=2131362716;
    
    public static final int text_friends_title=2131362765;

    public static final int text_view_cb_title=2131363408;
    public static final int text_view_crd_title=2131363418;
    public static final int text_view_frn_title=2131363826;
    public static final int text_view_stock_news_title=2131363430;
    public static final int text_view_quote_info_stock_group_selected=2131363005;
    public static final int text_view_spinner=2131363220;
    
    
    public static final int text_user_name=2131362772;
    public static final int text_user_phone_number=2131362774;
    public static final int textView_price=2131363562;
    
    
	}
}
