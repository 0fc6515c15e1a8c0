/*
 * User data that the body-composition algorithms and the workers read; sex and people type reach
 * the algorithms as ordinals.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICUserInfo {
    /** cm. */
    public int height;
    public int age;
    /** kg. */
    public double weight;
    public ICConstant.ICSexType sex;
    public ICConstant.ICBFAType bfaType;
    public ICConstant.ICPeopleType peopleType;
}
