package com.melsalix.util.icodecHeader;

import com.melsalix.util.ByteUtils;

/**
 * Parsed values are written straight into private fields by the static getITXHeader, so several of
 * them have getters but no setters.
 */
public class ITXCodecHeader {

	
	/*  codec type */
	public static final int NF_CODEC_TYPE_URAW       =        0;
	/**
	 * Codec values share numbers across groups: 0 is both URAW and ICODEC, 1 both H264 and ARAW, 2
	 * both H264K and G723, so the codecType byte alone does not tell them apart.
	 */
	public static final int NF_CODEC_TYPE_JPEG       =        3;
	public static final int NF_CODEC_TYPE_H264       =        1;
	public static final int NF_CODEC_TYPE_H264K      =        2;
	
    /**
     * Resolution codes are matched against the unsigned value of header byte 10 in getITXHeader;
     * each code with a case there maps to a fixed width and height.
     */
    public static final int NF_RES_NTSC_NONE           =    0;
    public static final int NF_RES_NTSC_CIF            =    1;
    public static final int NF_RES_NTSC_2CIF           =    2;
    public static final int NF_RES_NTSC_4CIF           =    4;
    public static final int NF_RES_PAL_CIF             =   17;
    public static final int NF_RES_PAL_2CIF            =   18;
    public static final int NF_RES_PAL_4CIF            =   20;
    
    public static final int NF_RES_960H_NTSC_CIF               =   65;
    public static final int NF_RES_960H_NTSC_2CIF              =   66;
    public static final int NF_RES_960H_NTSC_4CIF              =   68;
    public static final int NF_RES_960H_PAL_CIF                =   81;
    public static final int NF_RES_960H_PAL_2CIF               =   82;
    public static final int NF_RES_960H_PAL_4CIF               =   84;
    
    /**
     * The progressive codes keep 4 in the low nibble and a mode in the high nibble: 4 | (8 << 4)
     * is 4 + 128 = 132, or 0x84, one below NF_RES_640x480 at 133.
     */
    public static final int NF_RES_NTSC_4CIFP            =   (4 | (8 << 4));                /* 0x84          */ /* 704 * 480 */
    public static final int NF_RES_PAL_4CIFP             =   (4 | (9 << 4));                /* 0x94          */ /* 704 * 576 */
    public static final int NF_RES_960H_NTSC_4CIFP       =   (4 | (12 << 4));               /* 0xC4          */ /* 960 * 480 */
    public static final int NF_RES_960H_PAL_4CIFP        =   (4 | (13 << 4));               /* 0xD4          */ /* 960 * 576 */
    
    public static final int NF_RES_640x480             =   133;
    public static final int NF_RES_720x480             =   134;
    public static final int NF_RES_720x576             =   135;
    public static final int NF_RES_800x600             =   136;
    public static final int NF_RES_1024x768            =   137;
    public static final int NF_RES_1280x1024           =   138;
    public static final int NF_RES_1600x1200           =   139;
    public static final int NF_RES_1280x720            =   140;
    public static final int NF_RES_1920x1080           =   141;
    public static final int NF_RES_640x352             =   142;
    public static final int NF_RES_640x360             =   143;
    public static final int NF_RES_640x360I            =   144;
    public static final int NF_RES_1280x720I           =   146;
    public static final int NF_RES_1920x1980I          =   147;
    
    public static final int NF_RES_800x450		 = 0xA1;
    public static final int NF_RES_640x400		 = 0xA0;
    public static final int NF_RES_320x180		 = 0xA3;
    public static final int NF_RES_1440x900		 = 0xA2;
    public static final int NF_RES_2048x1536	 = 0xA5;
    public static final int NF_RES_2560x1440	 = 0xA6;
    public static final int NF_RES_2304x1296     = 0xA4;
    public static final int NF_RES_2688x1512     = 0xA7;
    public static final int NF_RES_2560x1600	 = 0xA8;
    public static final int NF_RES_2560X1920	 = 0xA9;
    public static final int NF_RES_2592x1920	 = 0xAA;
    public static final int NF_RES_2592x1944	 = 0xAB;
    public static final int NF_RES_2592x1520	 = 0xE3;
    public static final int NF_RES_2992x1680	 = 0xAC;
    
   
    
    public static final int NF_RES_3840x2160	 = 0xe2;
    public static final int NF_RES_3000x3000 = 0xf1;
    public static final int NF_RES_2048x2048 = 0xf2;
    public static final int NF_RES_1280x1280 = 0xf3;
    public static final int NF_RES_1280x1440 = 0xe8;
    public static final int NF_RES_1280x960 = 0xea;
    public static final int NF_RES_1024x1536 = 0xe9;
    public static final int NF_RES_1920x1536 = 0xe5;
    public static final int NF_RES_1344x1520 = 0xe6;
    public static final int NF_RES_1296x1944 = 0xe7;
    public static final int NF_RES_640x640 = 0xf4;
    public static final int NF_RES_320x320 = 0xf5;
    public static final int NF_RES_1280x2160 = 0xfa;
    public static final int NF_RES_1280x1520 = 0xf8;
    public static final int NF_RES_1280x1944 = 0xf9;


    /**
     * Codec type 0 is the only value toString names specially, printing it with an iCODEC prefix.
     */
    public static final int NF_CODEC_TYPE_ICODEC       =        0;
    
    public static final int NF_CODEC_TYPE_G723         =        2;
    
    public static final int NF_CODEC_TYPE_ARAW         =        1;
    
    /**
     * getITXHeader produces this value only by remapping codec 11 when the frame type is P or I.
     */
    public static final int NF_CODEC_TYPE_H265         =        10;  // frameType (I,P)
    public static final int NF_CODEC_TYPE_RESERVED     =        11;  // frameType (I,P)
    
/*  flags */
    public static final int NF_FRAME_TYPE_P            =         0;   /* P-frame           */
    public static final int NF_FRAME_TYPE_I            =         1;   /* I-frame           */
    public static final int NF_FRAME_TYPE_NULL         =         2;   /* this frame is not meaningful  */
    public static final int NF_FRAME_TYPE_START        =         3;   /* header before payload is valid */
    public static final int NF_FRAME_TYPE_END          =         4;   /* payload end       */
    public static final int NF_FRAME_TYPE_RI           =         5;
    public static final int NF_FRAME_TYPE_AUDIO		   =	 	10; //  frametYPE FOR AUDIO
    
     
    public static final int NF_FRAME_TYPE_ENDDATA      =        8;
    public static final int NF_FRAME_TYPE_STARTDATA    =        9;
    
    public static final int NF_FRAME_TYPE_OVERLAP      =        14;
    
    
	/* video header length */
	public static final int LENGTH = 24;
	
	/**
	 * Not part of the parsed header; stays null until setMac is called.
	 */
	private String mac = null;
	private byte channelId;
	private byte codecType;
	private byte flags;
	private byte rec_reason;
	private byte version;
	/**
	 * This initial array is replaced by the 4-byte copy made in getITXHeader, so after parsing it
	 * holds bytes 4 to 7 of the frame.
	 */
	private byte[] frame_Size = new byte[4];
	private int frameSize;
	private byte frameType;
	/**
	 * Byte 9 masked with 0xFF, so it ranges 0 to 255 instead of going negative.
	 */
	private long subSec;
	/**
	 * Kept unsigned (0 to 255) so it can equal codes above 127 such as 0x84.
	 */
	private int resolution;
	private byte frameRate;
	private byte[] time_Stamp = new byte[4];
	private long timeStamp;
	private byte[] gt_buffer = new byte[4];
	private long gtBuffer;
	private byte[] reserved = new byte[4] ;
	private long reser;
	/**
	 * Stays 0 unless the resolution code matches a case in getITXHeader.
	 */
	private int width;
	private int height;
	/**
	 * Not in the 24-byte header; starts at 0 and changes only through setSequenceNum and
	 * increaseSequenceNum.
	 */
	private int sequenceNum;
	
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Holds bits 2 to 7 of byte 2 in place, not shifted down; a byte of 0x0D gives 12 here.
	 */
	public byte getRec_reason() {
		return rec_reason;
	}

	public int getSequenceNum() {
		return sequenceNum;
	}

	public void setSequenceNum(int sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	public void increaseSequenceNum() {
		// Adds one per call; past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
		++this.sequenceNum;
	}

	public byte getChannelId() {
		return channelId;
	}

	public void setChannelId(byte channelId) {
		this.channelId = channelId;
	}

	public byte getCodecType() {
		return codecType;
	}

	public void setCodecType(byte codecType) {
		this.codecType = codecType;
	}

	public byte getFlags() {
		return flags;
	}

	public byte getVersion() {
		return version;
	}

	/**
	 * Returns the stored array itself, so writes by the caller change the header's bytes but not
	 * the already decoded frameSize.
	 */
	public byte[] getFrame_Size() {
		return frame_Size;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public byte getFrameType() {
		return frameType;
	}

	public long getSubSec() {
		return subSec;
	}

	public int getResolution() {
		return resolution;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte getFrameRate() {
		return frameRate;
	}

	/**
	 * Returns the stored array, as getFrame_Size does; changing it does not change timeStamp.
	 */
	public byte[] getTime_Stamp() {
		return time_Stamp;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public byte[] getGt_buffer() {
		return gt_buffer;
	}

	/**
	 * Returns the number decoded from bytes 20 to 23, not the reserved byte array, which has no
	 * getter.
	 */
	public long getReserved() {
		return reser;
	}

	/**
	 * Changes only the number; gt_buffer keeps the bytes from parsing, and gtBuffer has no getter,
	 * so the new value shows only in toString.
	 */
	public void setGtBuffer(long gtBuffer) {
		this.gtBuffer = gtBuffer;
	}

	/**
	 * Changes only the number, which getReserved and toString then report; the reserved array
	 * keeps the parsed bytes.
	 */
	public void setReser(long reser) {
		this.reser = reser;
	}



	@Override
	public String toString() {
		return new StringBuffer( "=============VFrame Header===============================" + "\n")
		.append("chanel Id :" + channelId + "\n")
		.append("codec type :" + ( (codecType==NF_CODEC_TYPE_ICODEC) ? "iCODEC-" : "NONE" ) + codecType + "\n")
		.append("flags :" + flags + "\n")
		.append("header version : " + version + "\n")
		.append("frame size : " + frameSize + "\n")
		.append("fram type : " + ((frameType==NF_FRAME_TYPE_P) ? "P-frame" : (frameType==NF_FRAME_TYPE_I) ? "I-frame" : "type " + frameType ) + "\n")
		.append("subsec : " + subSec + "\n")
		.append("resolution : " + resolution + " width : " + width + " height : " + height + "\n")
		.append("frame rate : " + frameRate + "\n")
		.append("timestame : " + timeStamp + "\n")
		.append("gst_buffer : " + gtBuffer + "\n")
	
		.append("reserved : " + (byte) (reser&0xFF) + "\n")
		
		.append("===========================================================" + "\n")
		.toString();
	}

	public void printHeader() {

	}

	/* parse the income packet -make icodec header */
	public static ITXCodecHeader getITXHeader(byte[] frame) {
		// Reads fixed offsets 0 to 23, so frame must hold at least LENGTH bytes; a shorter array
		// raises an index exception and null raises NullPointerException. Each call returns a new
		// header with sequence number 0 and a null MAC.
		ITXCodecHeader itxHeader;
		byte[] temp = new byte[4];
		
		itxHeader = new ITXCodecHeader();
		
		itxHeader.channelId = frame[0];
		
		/* flags cut the 2 lower bit (show/hide data, start/end recBlock) * (0011)*/
		itxHeader.flags = (byte) (frame[2] & 0x0003);
		// flags keeps bits 0 and 1, and rec_reason bits 2 to 7, of the same byte; 0x0D gives flags
		// 1 and rec_reason 0x0C.
		itxHeader.rec_reason = (byte) (frame[2] & 0x00FC);
		
		itxHeader.version = frame[3];

		/* get frame (video data) size*/
		System.arraycopy(frame, 4, temp, 0, 4);
		
		// temp is fresh here and each later field gets a new array, so the four stored arrays
		// never share storage with each other or with frame.
		itxHeader.frame_Size = temp;
		itxHeader.frameSize = ByteUtils.toLInt(temp, 0);
		
		/* get frameType */
		itxHeader.frameType = frame[8];
		
		/* get subSec */
		itxHeader.subSec = (frame[9] & 0xFF);

		/* get resolution - this is video resolution only */
		itxHeader.resolution = (frame[10] & 0XFF);
		
		/* I/P frames tagged with the reserved codec type are H.265 */
		itxHeader.codecType = frame[1];
		// Both codecType and frameType must already be read. The remap applies only to frame types
		// 0 and 1, so an RI frame (5) with codec 11 keeps 11.
		if( (itxHeader.frameType == NF_FRAME_TYPE_P || itxHeader.frameType == NF_FRAME_TYPE_I) && (itxHeader.codecType == NF_CODEC_TYPE_RESERVED)) 
				{
					itxHeader.codecType = NF_CODEC_TYPE_H265;
				}
		
		/* get frame width , height*/
		switch (  ( (int)ByteUtils.unsignedByte(frame[10]))) {
		// The switch reads the same byte 10 as resolution. Byte 0x84 is -124 as a Java byte and
		// 132 unsigned, which matches NF_RES_NTSC_4CIFP and gives 704 x 480. Code 0 and any code
		// without a case leave width and height at 0.
		case NF_RES_NTSC_NONE :   /*0x0*/
			break;
		case NF_RES_NTSC_CIF :
			itxHeader.width = 352; itxHeader.height = 240;
			break;
		case NF_RES_NTSC_2CIF :    /* 0x2  */
			itxHeader.width = 704; itxHeader.height = 240;
			break;
		case NF_RES_NTSC_4CIF :    /* 0x4  */
			itxHeader.width = 704; itxHeader.height = 480;
			break;
		case NF_RES_PAL_CIF :
			itxHeader.width = 352; itxHeader.height = 288;
			break;
		case NF_RES_PAL_2CIF :    /* 0x12  */
			itxHeader.width = 704; itxHeader.height = 288;
			break;
		case NF_RES_PAL_4CIF :    /* 0x14  */
			itxHeader.width = 704; itxHeader.height = 576;
			break;
		// Each progressive 4CIF code gives the same dimensions as the matching 4CIF code above.
		case NF_RES_NTSC_4CIFP :    /* 0x84  */
			itxHeader.width = 704; itxHeader.height = 480;
			break;
		case NF_RES_PAL_4CIFP :    /* 0x94  */
			itxHeader.width = 704; itxHeader.height = 576;
			break;
			
		// The 960H cases use width 480 for CIF and 960 for 2CIF and 4CIF, with NTSC heights 240 or
		// 480 and PAL heights 288 or 576.
		case NF_RES_960H_NTSC_CIF :
			itxHeader.width = 480; itxHeader.height = 240;
			break;
		case NF_RES_960H_NTSC_2CIF :
			itxHeader.width = 960; itxHeader.height = 240;
			break;
		case NF_RES_960H_NTSC_4CIF :
			itxHeader.width = 960; itxHeader.height = 480;
			break;
		case NF_RES_960H_PAL_CIF :
			itxHeader.width = 480; itxHeader.height = 288;
			break;
		case NF_RES_960H_PAL_2CIF :
			itxHeader.width = 960; itxHeader.height = 288;
			break;
		case NF_RES_960H_PAL_4CIF :
			itxHeader.width = 960; itxHeader.height = 576;
			break;
			
		case NF_RES_960H_NTSC_4CIFP :    /* 0xC4  */
			itxHeader.width = 960; itxHeader.height = 480;
			break;
		case NF_RES_960H_PAL_4CIFP :    /* 0xD4  */
			itxHeader.width = 960; itxHeader.height = 576;
			break;
			
		case NF_RES_640x480 :    
			itxHeader.width = 640; itxHeader.height = 480;
			break;
		case NF_RES_720x480 :    
			itxHeader.width = 720; itxHeader.height = 480;
			break;
		case NF_RES_720x576 :    
			itxHeader.width = 720; itxHeader.height = 576;
			break;
		case NF_RES_800x600 :    
			itxHeader.width = 800; itxHeader.height = 600;
			break;
		case NF_RES_1024x768 :    
			itxHeader.width = 1024; itxHeader.height = 768;
			break;
		case NF_RES_1280x1024 :    
			itxHeader.width = 1280; itxHeader.height = 1024;
			break;
		case NF_RES_1600x1200 :    
			itxHeader.width = 1600; itxHeader.height = 1200;
			break;
		case NF_RES_1280x720 :    
			itxHeader.width = 1280; itxHeader.height = 720;
			break;
		case NF_RES_1920x1080 :    
			itxHeader.width = 1920; itxHeader.height = 1080;
			break;
		case NF_RES_640x352 :    
			itxHeader.width = 640; itxHeader.height = 352;
			break;
		case NF_RES_640x360 :    
			itxHeader.width = 640; itxHeader.height = 360;
			break;

		case NF_RES_800x450 :    
			itxHeader.width = 800; itxHeader.height = 450;
			break;
		case NF_RES_640x400 :    
			itxHeader.width = 640; itxHeader.height = 400;
			break;
		case NF_RES_320x180 :    
			itxHeader.width = 320; itxHeader.height = 180;
			break;
		case NF_RES_1440x900 :    
			itxHeader.width = 1440; itxHeader.height = 900;
			break;
		case NF_RES_2048x1536 :    
			itxHeader.width = 2048; itxHeader.height = 1536;
			break;
		case NF_RES_2560x1440 :    
			itxHeader.width = 2560; itxHeader.height = 1440;
			break;
		case NF_RES_2560x1600 :    
			itxHeader.width = 2560; itxHeader.height = 1600;
			break;
		case NF_RES_2560X1920 :    
			itxHeader.width = 2560; itxHeader.height = 1920;
			break;
		case NF_RES_2592x1920 :    
			itxHeader.width = 2592; itxHeader.height = 1920;
			break;
		case NF_RES_2592x1944 :    
			itxHeader.width = 2592; itxHeader.height = 1944;
			break;
		case NF_RES_2992x1680 :    
			itxHeader.width = 2992; itxHeader.height = 1680;
			break;	
		case NF_RES_2688x1512 :    
			itxHeader.width = 2688; itxHeader.height = 1512;
			break;	
		case NF_RES_2304x1296 :    
			itxHeader.width = 2304; itxHeader.height = 1296;
			break;	
		case NF_RES_2592x1520 :    
			itxHeader.width = 2592; itxHeader.height = 1520;
			break;
		case NF_RES_3840x2160 :    
			itxHeader.width = 3840; itxHeader.height = 2160;
			break;
			case NF_RES_3000x3000 :
				itxHeader.width = 3000; itxHeader.height = 3000;
				break;
			case NF_RES_2048x2048 :
				itxHeader.width = 2048; itxHeader.height = 2048;
				break;
			case NF_RES_1280x1280 :
				itxHeader.width =1280 ; itxHeader.height = 1280;
				break;
			case NF_RES_1280x1440 :
				itxHeader.width =1280; itxHeader.height = 1440;
				break;
			case NF_RES_1280x960 :
				itxHeader.width =1280; itxHeader.height = 960;
				break;
			case NF_RES_1024x1536 :
				itxHeader.width =1024; itxHeader.height = 1536;
				break;
			case NF_RES_1920x1536 :
				itxHeader.width =1920; itxHeader.height = 1536;
				break;
			case NF_RES_1344x1520 :
				itxHeader.width =1344; itxHeader.height = 1520;
				break;
			case NF_RES_1296x1944 :
				itxHeader.width =1296; itxHeader.height = 1944;
				break;
			case NF_RES_640x640 :
				itxHeader.width =640; itxHeader.height = 640;
				break;
			case NF_RES_320x320 :
				itxHeader.width =320; itxHeader.height = 320;
				break;
			case NF_RES_1280x2160 :
				itxHeader.width =1280; itxHeader.height = 2160;
				break;
			case NF_RES_1280x1520 :
				itxHeader.width =1280; itxHeader.height = 1520;
				break;
			case NF_RES_1280x1944 :
				itxHeader.width =1280; itxHeader.height = 1944;
				break;
		}
		
		/* get frame rate*/
		itxHeader.frameRate = frame[11];
		
		/*  get time stamp*/
		temp = new byte[4];
		// Bytes 12 to 15 are copied and decoded the same way as the frame size.
		System.arraycopy(frame, 12, temp, 0, 4);
		
		itxHeader.time_Stamp = temp;
		itxHeader.timeStamp = ByteUtils.toLInt(temp, 0);
		
		/* get gst_buffer */
		temp = new byte[4];
		// Bytes 16 to 19 are copied and decoded the same way as the frame size.
		System.arraycopy(frame, 16, temp, 0, 4);
		
		itxHeader.gt_buffer = temp;
		itxHeader.gtBuffer = ByteUtils.toLInt(temp, 0);
		
		/* get reserved*/
		temp = new byte[4];
		// Bytes 20 to 23 are the last four of the LENGTH-byte header.
		System.arraycopy(frame, 20, temp, 0, 4);
		
		itxHeader.reserved = temp;
		itxHeader.reser = ByteUtils.toLInt(temp, 0);
		
		return itxHeader;
	}

}
