/*
 * Stores one point sampled from an image: size, an identify number, four coordinate pairs (point,
 * crop box, rotated and offset from the imported image), feature and original color arrays and two
 * double measures. Every member is a plain field with a getter and setter and no method computes
 * anything, so the pairs are only consistent if the filling code keeps them so. groupId and
 * areaColorARGB are transient and are lost when the object goes through Java serialization.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PositionEntity implements Serializable {

    /**
     * Not checked against x, y or lx, ly; a point outside this size is stored as is.
     */
    public int w;
    public int h;
    public int identify;
    /**
     * Transient, so Java serialization drops both values and a restored entity reads 0 for each.
     */
    public transient int groupId;
    public transient int areaColorARGB;//点击渐变图片获取的绘制颜色

    //实际点在图片上的位置
    public int x;
    public int y;

    //裁剪框的位置
    public int lx;
    public int ly;

    //旋转后的坐标
    public int rx;
    public int ry;


    //特征颜色
    public int[] areaColor;

    //原始颜色
    public int[] originColor;

    //离原始绘制点圆中心点的距离
    public double outRadius;

    //落在圆内的点相对圆原点的角度
    public double radius;

    //离导入的原图距离
    public int outX;
    public int outY;

    public int[] getAreaColor() {
        return areaColor;
    }

    public int getAreaColorARGB() {
        return areaColorARGB;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getH() {
        return h;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLx() {
        return lx;
    }

    public int getLy() {
        return ly;
    }

    public int[] getOriginColor() {
        return originColor;
    }

    public double getOutRadius() {
        return outRadius;
    }

    public int getOutX() {
        return outX;
    }

    public int getOutY() {
        return outY;
    }

    public double getRadius() {
        return radius;
    }

    public int getRx() {
        return rx;
    }

    public int getRy() {
        return ry;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAreaColor(int[] areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorARGB(int areaColorARGB) {
        this.areaColorARGB = areaColorARGB;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public void setLx(int lx) {
        this.lx = lx;
    }

    public void setLy(int ly) {
        this.ly = ly;
    }

    public void setOriginColor(int[] originColor) {
        this.originColor = originColor;
    }

    public void setOutRadius(double outRadius) {
        this.outRadius = outRadius;
    }

    public void setOutX(int outX) {
        this.outX = outX;
    }

    public void setOutY(int outY) {
        this.outY = outY;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setRx(int rx) {
        this.rx = rx;
    }

    public void setRy(int ry) {
        this.ry = ry;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
