package com.garderio.data;

/**
 * Layer codes; apart from Eye2 the positive codes are odd and rise in drawing order, and the
 * negative values are kept apart from that sequence.
 */
public class Layer {
	public static final int SkinColor = -1;
	public static final int Background = 1;			//背景图
	public static final int Clothe_Actor = 2;		//衣服1
	public static final int Clothes = 3;			//衣服
	public static final int Face = 5;			//脸型
	public static final int Eyebrows = 7;			//眉毛
	public static final int Eye = 9;				//眼睛
	public static final int Eye2=10;
	public static final int Glasses = 11;			//眼镜
	public static final int Blush = 13;				//腮红
	public static final int Nose = 15;				//鼻子			
	public static final int Beard = 17;				//胡子
	public static final int Mouth = 19;				//嘴巴
	public static final int Hair = 21;				//头发
	public static final int Hat = 23;				//帽子	
	public static final int Dialog=25;				//对话框/文字
	public static final int Expression=-2;				//表情
}
