/*
 * Turns one binary metadata record into plain fields, all parsed by the constructor in one pass
 * over a single ByteBuffer whose read position advances field by field. Per-chunk results go into
 * two parallel arrays of equal length, where chh[i] and chb[i] describe the same chunk. toString
 * prints the header fields and both arrays.
 */
package com.melsalix.vca;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Parses a little-endian buffer. The fixed header is 24 bytes (three ints, four bytes, four
 * shorts), followed by ckcount chunks of an 8-byte header and a body of the header's size. A
 * buffer shorter than its fields throws BufferUnderflowException, and a skipped body past its end
 * IllegalArgumentException.
 */
public class VAMeta {
	/**
	 * Type codes compared with ChkHeader.type in the constructor's switch; only OBJ (1) and CNT
	 * (2) get a parsed body.
	 */
	final int IVCA_META_CKTYPE_JNK = 0;
	final int IVCA_META_CKTYPE_OBJ = 1;
	final int IVCA_META_CKTYPE_CNT = 2;
	final int IVCA_META_CKTYPE_FGM = 3;
	final int IVCA_META_CKTYPE_SHM = 4;
	final int IVCA_META_CKTYPE_DBG = 5;

	/**
	 * signature and size are stored as read and are not checked against the buffer.
	 */
	int signature;
	int framenum;
	int size;
	int chid;
	int track_ref;
	int ckcount;
	int framerate;

	int n_width;
	int n_height;
	int p_width;
	int p_height;

	ChkHeader[] chh;
	ChkBody[] chb;
	
	public VAMeta(byte[] buf) {
		ByteBuffer bb = ByteBuffer.wrap(buf);
		bb.order( ByteOrder.LITTLE_ENDIAN );

		signature = bb.getInt();
		framenum = bb.getInt();
		size = bb.getInt();
		// chid, track_ref and framerate come from signed get(), so a byte 0xC8 becomes -56, while
		// ckcount is masked with 0xFF and the same byte gives 200 chunks, keeping the count in 0
		// to 255.
		chid = bb.get();
		track_ref = bb.get();
		ckcount = bb.get() & 0xFF;
		framerate = bb.get();

		// getShort is signed, so a stored dimension above 32767 reads as negative.
		n_width = bb.getShort();
		n_height = bb.getShort();
		p_width = bb.getShort();
		p_height = bb.getShort();

		// A ckcount of 0 gives empty arrays, and no chunk bytes are read.
		chh = new ChkHeader[ckcount];
		chb = new ChkBody[ckcount];

		for (int i = 0; i < ckcount; i++) {

			chh[i] = new ChkHeader();

			// Each chunk header takes 8 bytes: a 4-byte size, then a 2-byte type and a 2-byte
			// priv, both signed.
			chh[i].size = bb.getInt();
			chh[i].type = bb.getShort();
			chh[i].priv = bb.getShort();

			// Only OBJ and CNT bodies are read. Any other type leaves chb[i] null and its size
			// bytes of body are skipped.
			switch (chh[i].type) {
			// An OBJ body reads 32 bytes of fixed fields, plus 2 for hdata when hValid is 1,
			// giving 34. The header's size is not consulted, so the next chunk header is read
			// right after the last field taken.
			case IVCA_META_CKTYPE_OBJ:
				chb[i] = new ChkBodyOBJ();
				((ChkBodyOBJ) chb[i]).id = bb.getInt();
				((ChkBodyOBJ) chb[i]).nEvents = bb.getShort();
				((ChkBodyOBJ) chb[i]).oClass = bb.get();
				((ChkBodyOBJ) chb[i]).hValid = bb.get();
				((ChkBodyOBJ) chb[i]).area = bb.getInt();

				((ChkBodyOBJ) chb[i]).tFrames = bb.getInt();
				((ChkBodyOBJ) chb[i]).isStatic = bb.get();
				((ChkBodyOBJ) chb[i]).reserved1 = bb.get();
				((ChkBodyOBJ) chb[i]).reserved2 = bb.get();
				((ChkBodyOBJ) chb[i]).reserved3 = bb.get();

				((ChkBodyOBJ) chb[i]).fn_srdet = bb.getInt();

				((ChkBodyOBJ) chb[i]).rectX = bb.getShort();
				((ChkBodyOBJ) chb[i]).rectY = bb.getShort();
				((ChkBodyOBJ) chb[i]).rectW = bb.getShort();
				((ChkBodyOBJ) chb[i]).rectH = bb.getShort();

				// hdata keeps its default 0 unless hValid is exactly 1.
				if (((ChkBodyOBJ) chb[i]).hValid == 1) {
					((ChkBodyOBJ) chb[i]).hdata = bb.getShort();
				}

				break;

			case IVCA_META_CKTYPE_CNT:
				// A CNT body reads 8 bytes: a 2-byte id, a 2-byte reserved field and a 4-byte
				// value.
				chb[i] = new ChkBodyCNT();
				((ChkBodyCNT) chb[i]).id = bb.getShort();
				((ChkBodyCNT) chb[i]).reserved = bb.getShort();
				((ChkBodyCNT) chb[i]).value = bb.getInt();
				break;

			default:
				// The position moves by the header's size, e.g. a JNK chunk of size 16 read with
				// its body at position 40 resumes at 56.
				bb.position(bb.position() + chh[i].size);
			}
		}
	}

	@Override
	public String toString() {
		// The nested types do not override toString, so the arrays print default object strings,
		// and skipped chunks print as null.
		return "VAMeta [signature=" + signature + ", framenum=" + framenum
				+ ", size=" + size + ", chid=" + chid + ", track_ref="
				+ track_ref + ", ckcount=" + ckcount + ", framerate="
				+ framerate + ", n_width=" + n_width + ", n_height=" + n_height
				+ ", p_width=" + p_width + ", p_height=" + p_height + ", chh="
				+ Arrays.toString(chh) + ", chb=" + Arrays.toString(chb) + "]";
	}
	
	/**
	 * Inner classes are tied to their VAMeta instance; the numeric comments give each field's
	 * width in bytes in the buffer.
	 */
	public class ChkHeader {
		// 4
		int size;
		// 2
		int type;
		// 2
		int priv;
	}

	/**
	 * chb entries have to be cast to ChkBodyOBJ or ChkBodyCNT according to the matching
	 * chh[i].type.
	 */
	public interface ChkBody {
	}

	public class ChkBodyOBJ implements ChkBody {
		// 4
		int id;
		// 2
		int nEvents;
		// 1
		int oClass;
		// 1
		int hValid;
		// 4
		int area;
		// 4
		int tFrames;
		// 1
		int isStatic;
		// 1
		int reserved1;
		// 1
		int reserved2;
		// 1
		int reserved3;

		// 4
		int fn_srdet;

		// 2
		int rectX;
		// 2
		int rectY;
		// 2
		int rectW;
		// 2
		int rectH;

		// 2
		int hdata;
	}

	public class ChkBodyCNT implements ChkBody {
		// 2
		int id;
		// 2
		int reserved;
		// 4
		int value;
	}
}
