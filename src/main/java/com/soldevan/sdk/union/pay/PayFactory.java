package com.soldevan.sdk.union.pay;

import com.soldevan.sdk.union.pay.product.AliPay;
import com.soldevan.sdk.union.pay.product.CommonH5Pay;
import com.soldevan.sdk.union.pay.product.IPay;
import com.soldevan.sdk.union.pay.product.ZwxPay;

/**
 * Maps a PayType to an IPay. It returns null for every type without an implementation, so callers
 * must check for null. UNKNOWN maps to CommonH5Pay. PayActivity only maps type 1 to ALIPAY and
 * type 20 to ZWX_PAY.
 */
public class PayFactory {

    /**
     * 支付类型
     */
    public enum PayType {
        ALIPAY,
        WEIXIN_PAY,
        ZWX_PAY,
        TEN_PAY,     // 财付通
        YEE_PAY,     // 易宝
        WANYIN_PAY,  // 万银
        UNION_PAY,   // 银联
        YIBAO_PAY,   // 易宝充值卡
        LIAOLIAO_PAY,//聊聊手机支付
        JUNKA_PAY,   //骏卡手机支付
        PHONE_PAY,
        UNKNOWN,     // 未知
    }

    private static PayFactory instance = new PayFactory();
    public static PayFactory getInstance() { return instance; }

    /**
     * 获取第三方支付实例
     *
     * @param type 支付类型
     */
    public IPay getPay(PayType type) {
        switch (type) {
            case ALIPAY:       return new AliPay();
            case WEIXIN_PAY:   break; // no implementation
            case ZWX_PAY:      return new ZwxPay();
            case TEN_PAY:      return null; // no implementation
            case YEE_PAY:      break; // no implementation
            case WANYIN_PAY:   return null; // no implementation
            case UNION_PAY:    break; // no implementation
            case YIBAO_PAY:    return null; // no implementation
            case LIAOLIAO_PAY: return null; // no implementation
            case JUNKA_PAY:    break; // no implementation
            case PHONE_PAY:    break; // no implementation
            case UNKNOWN:      return new CommonH5Pay();
        }

        return null;
    }
}
