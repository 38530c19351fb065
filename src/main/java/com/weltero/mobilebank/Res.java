/*
 * Holds only integer constants: event ids for account, financial, service, life, loan and security
 * screens, plus six UI ids. Group ids end in zeros, and most members share their leading digits.
 * For example, financialNTDepoRatioEventId 242000 sits under financialRatioEventId 240000, which
 * sits under financialEventId 200000. Each value appears only once in the class.
 */
package com.weltero.mobilebank;

/**
 * Every member is public static final int with a literal value, so each is a compile-time constant
 * that can serve as a switch case label.
 */
public class Res
{
    //login event
    public static final int accountEventId = 100000;
    //customer service
    public static final int accountCardLoginEventId = 130000;
    /**
     * accountLoginEventId 110000 falls between accountEventId 100000 and accountCardLoginEventId
     * 130000. accountRstLoginEventId 120000, declared further down, takes the slot between them.
     */
    public static final int accountLoginEventId = 110000;
    /**
     * Query ids refine 111000 by digit position: deposited is 111100 and fund is 111200.
     */
    public static final int accountLoginQueryEventId = 111000;
    public static final int accountLoginQueryFundEventId = 111200;
    public static final int accountLoginQueryDepositedEventId = 111100;
    /**
     * The foreign deposited id 111110 adds a tens digit under the deposited id 111100.
     */
    public static final int accountLoginQueryForeignDepositedEventId = 111110;
    //nt transaction-----------------------start
    public static final int accountLoginTransationEventId = 112000;
    /**
     * This menu id is 500000, outside the 112xxx transaction band, and shares the 5xxxxx band with
     * the card and fund ids.
     */
    public static final int accountLoginTransationMenu = 500000;
    public static final int accountLoginTransationNTTransferEventId = 112100;
    /**
     * The transfer variants 112101 to 112106 step by one under 112100. The numbered NT transfer
     * ids step by ten from 112110, so the two sets never overlap.
     */
    public static final int accountTransationExchgTransferEventId = 112101;
    public static final int accountTransactionNTToForeignTransferEventId = 112102;
    public static final int accountTransactionForeignToNTTransferEventId = 112103;
    public static final int accountTransactionForeginToForeignTransferEventId = 112104;
    public static final int accountLoginTransationNTOTPFromCard = 112105; //使用過卡片環境
    public static final int accountLoginTransationNTOTPFromPhone = 112106; //啟動OTP環境
    public static final int accountLoginTransationEduEventId = 112200;
    public static final int accountLoginTransationFutureEventId = 112300;
    public static final int accountLoginTransationCHTEventId = 112400;
    public static final int accountLoginTransationPublicEventId = 112500;
    /**
     * Water 112510 and electricity 112520 add tens to the public payment id 112500.
     */
    public static final int accountLoginTransationPublicWaterEventId = 112510;
    public static final int accountLoginTransationPublicElectEventId = 112520;
    public static final int accountLoginTransationCardEventId = 112600;
    public static final int accountLoginTransationQueryEventId = 112700;
    public static final int accountLoginTransFuelEventId = 112800;
    /**
     * For suffix n from 1 to 8, the value is 112100 + 10 × n. For example, suffix 3 gives 112130.
     */
    public static final int accountLoginTransationNTTransferEventId1 = 112110;
    public static final int accountLoginTransationNTTransferEventId2 = 112120;
    public static final int accountLoginTransationNTTransferEventId3 = 112130;
    public static final int accountLoginTransationNTTransferEventId4 = 112140;
    public static final int accountLoginTransationNTTransferEventId5 = 112150;
    public static final int accountLoginTransationNTTransferEventId6 = 112160;
    public static final int accountLoginTransationNTTransferEventId7 = 112170;
    public static final int accountLoginTransationNTTransferEventId8 = 112180;
    //nt transaction-----------------------end
    public static final int accountLoginCardDataEventId = 500400;
    /**
     * The gold ids cover 141100 to 141700, no 140000 group constant exists here, and the
     * declarations are not in numeric order.
     */
    public static final int accountLoginGoldBuyEventId = 141200;
    public static final int accountLoginGoldQueryDepositedEventId = 141100;
    public static final int accountLoginGoldSellEventId = 141300;
    public static final int accountLoginGoldStatedInvestChangePaymentEventId = 141600;
    public static final int accountLoginGoldStatedInvestConfiguationAndSearchEventId = 141700;
    public static final int accountLoginGoldStatedInvestInsuranceEventId = 141500;
    public static final int accountLoginGoldTransEventId = 141400;
    public static final int accountLoginCardStatusEventId = 500500;
    public static final int accountLoginCardBillEventId = 500600;
    public static final int accountLoginCardPaymentEventId = 500700;
    /**
     * The value 120000 puts this id in the login band, even though it is declared among the card
     * and gold ids.
     */
    public static final int accountRstLoginEventId = 120000;
    /**
     * fundEventId 550000 is higher than every accountFund id, which run from 500001 to 500305.
     */
    public static final int fundEventId = 550000;
    //fund event 
    public static final int accountFundLumpSumInvestEventId = 500001;
    /**
     * Lump-sum invest and redeem are 500001 and 500002, one step above 500000. Change, query and
     * systematic investment follow from 500300 to 500305.
     */
    public static final int accountFundLumpSumRedeemEventId = 500002;
    public static final int accountFundLumpSumChangeEventId = 500300;
    public static final int accountFundLumpSumQueryEventId = 500301;
    public static final int accountFundLumpSumQueryDetailEventId = 500302;
    public static final int accountFundLumpSumSystematicInvestmentApplyEventId = 500303;
    public static final int accountFundLumpSumSystematicInvestmentModifyEventId = 500304;
    public static final int accountFundLumpSumSystematicInvestmentQueryEventId = 500305;
    
    //200000 financial event
    public static final int financialEventId = 200000;
    public static final int financialRatioEventId = 240000;
    public static final int financialNTLoadRatioEventId = 241000;
    public static final int financialNTDepoRatioEventId = 242000;
    public static final int financialExchgDepoRatioEventId = 243000;
    public static final int financialExchgListRatioEventId = 244000;
    public static final int financialGoldPriceDetailEventId = 245000;
    /**
     * The two detail variants add 1 and 2 to 245000, not a hundreds digit.
     */
    public static final int financialGoldPriceDetailEventId0 = 245001;
    public static final int financialGoldPriceDetailEventId1 = 245002;
    public static final int financialGoldPriceListEventId = 246000;
    /**
     * The fund ids 251000 to 253000 nest under 250000 by thousands.
     */
    public static final int financialFundEventId = 250000;
    public static final int financialFundQueryEventId = 251000;
    public static final int financialFundGlobalEventId = 252000;
    public static final int financialFundLocalEventId = 253000;
    /**
     * Global 220000, local 210000 and news 230000 are declared after the fund ids, so declaration
     * order does not follow value order.
     */
    public static final int financialGlobalEventId = 220000;
    public static final int financialLocalEventId = 210000;
    public static final int financialNewsEventId = 230000;
    
    /**
     * The GPL ids 246100 to 246400 nest by hundreds under financialGoldPriceListEventId 246000.
     */
    public static final int financialGPLGetCurEventId = 246100;
    public static final int financialGPLGetStartDateEventId = 246200;
    public static final int financialGPLGetEndDateEventId = 246300;	
    public static final int financialGPLGetEventId = 246400;	
    
    //300000 service event
    public static final int serviceEventId = 300000;
    public static final int serviceBankEventId = 310000;
    public static final int serviceATMEventId = 320000;
    public static final int servicePhonekEventId = 330000;
    /**
     * The phone sub-ids 331000 to 333000 nest under servicePhonekEventId 330000.
     */
    public static final int servicePhonekBankEventId = 331000;
    public static final int servicePhonekCardEventId = 332000;
    public static final int servicePhonekOperationEventId = 333000; 	
  	
    //400000 life event
    public static final int lifeEventId = 400000;
    public static final int lifeCardEventId = 410000;
    public static final int lifeTaxiEventId = 420000;
    public static final int lifeSprailEventId = 430000;
    public static final int lifeTrainEventId = 440000;
    public static final int lifeInvoiceEventId = 450000;
    public static final int lifeStarEventId = 460000;
    public static final int lifeEatEventId = 470000;
    public static final int lifeCouponEventId = 480000;
    public static final int lifeTPBusEventId = 490000;
    public static final int lifeTPMrtEventId = 491000;
    public static final int lifeKSMrtEventId = 492000;
    public static final int lifeAirlineEventId = 493000;
    public static final int lifeBankNoEventId = 494000;
    /**
     * lifeFirstGoodEventId 411000 and its variant 411100 share the 41 prefix of lifeCardEventId
     * 410000.
     */
    public static final int lifeFirstGoodEventId = 411000;
    public static final int lifeFirstGoodEventId0 = 411100;

    //600000 loan event  
	public static final int accountLoanQuery = 600100;
	/**
	 * The loan ids 600100 and 600200 are the only members in the 6xxxxx band.
	 */
	public static final int accountLoanTransationDetail = 600200;

    	
    
    //800000 security
    public static final int SecurityEventId = 800000;
    
    //id
    public static final int contentUiId = 1000002;
    /**
     * The UI ids run 1000001 to 1000006, above the largest event id of 800000, so a UI id never
     * equals an event id. contentUiId is declared first even though its value is one higher than
     * mainMenuTitleUiId.
     */
    public static final int mainMenuTitleUiId = 1000001;
    public static final int headLeftButton = 1000003;
    public static final int headTextView = 1000004;
    public static final int headRightButton = 1000005;
    public static final int contentLayout = 1000006;
    
}
