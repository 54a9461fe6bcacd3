package com.fentenor.ec.main.shopkeeper.bean;

public class ShopStatisticalBean {

    /**
     * allOrderNum : 0  店内总订单数量
     * orderNum : 0     店铺待优惠订单数量
     * liveMealIncome : 1.0    8折点餐收益
     * liveAddfrozenIncome : 0    赠送冻结收益
     * totalIncome : 1.0   总收益
     */

    public int allOrderNum;
    public int orderNum;
    /**
     * Income figures are doubles, e.g. 1.0, while the order counts above are ints.
     */
    public double liveMealIncome;
    /*
    预计到账金额
     */
    public double liveMealDailyIncome;
    public double liveAddfrozenIncome;
    public double totalIncome;

    /*
    每日预计至少有多少钱达到 已冻结到消费账户
     */
    public double liveAddfrozenDailyIncome;

    /**
     * These counts are Strings, unlike allOrderNum and orderNum, so parse them before doing
     * arithmetic.
     */
    public String childLevelShopNum;        //直接邀请店铺
    public String grandSonLevelShopNum;     //间接邀请店铺
    public String memberNum;                //新增消费者
    public String orderMemberNum;  //当前冻结下单人数
    public String shopNum;  //本店铺冻结领取红包人数
}
