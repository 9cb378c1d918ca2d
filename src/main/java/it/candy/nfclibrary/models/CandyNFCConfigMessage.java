package it.candy.nfclibrary.models;

import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

/**
 * this class is used to send messages to the configuration service, split into chunks
 *
 */
public class CandyNFCConfigMessage {
	private static final String TAG = "NFCConfigMessage";

	public static final int CHUNK_MAX_SIZE = 100;
	
	private byte[] headerBuffer;
	private byte[] payloadBuffer;
	//buffer
	private byte[] messageData = null; //the complete message data
	private Chunk[] payloadChunk;//the split message
	
	public class Chunk {
		private byte[] data;
		public void create(byte[] buffer, int offset, int len){
			if(buffer != null && len <= CandyNFCConfigMessage.CHUNK_MAX_SIZE && offset + len <= buffer.length){
				data = new byte[len];
				System.arraycopy(buffer, offset, data, 0, len);
			}
		}
		public byte[] getData(){
			return data;
		}
	}
	
	/**
	 * init message with data: create array of chunk
	 * @param buffer
	 */
	public void initWithData(byte[] buffer){
		if(buffer != null && buffer.length <= 2048){
			
			messageData = new byte[buffer.length];
			System.arraycopy(buffer, 0, messageData, 0, buffer.length);
			
			int num_of_items = messageData.length / CHUNK_MAX_SIZE; //num of complete chunk
			if(messageData.length % CHUNK_MAX_SIZE != 0){ // one other last chunk (partial)
				num_of_items ++;
			}
			payloadChunk = new Chunk[num_of_items];			
			int offset = 0;
			for(int i = 0; i < payloadChunk.length; i++){
				payloadChunk[i] = new Chunk();
				if(messageData.length - offset > CHUNK_MAX_SIZE){
					payloadChunk[i].create(messageData, offset, CHUNK_MAX_SIZE);
					offset += CHUNK_MAX_SIZE;
				} else {
					payloadChunk[i].create(messageData, offset,messageData.length - offset);
					offset += messageData.length - offset;
				}
			}			
		} // if buffer is valid
	}
	
	/**
	 * get number of chunks in which message data has been split
	 * @return number of chunks
	 */
	public int getNumOfChunks(){
		return payloadChunk.length;
	}
	
	/**
	 * get from Chunks array the chunk at position index and manage this chunk to formatting well a config message
	 * @param index position in chunk array to return
	 * @return wellformatted config buffer build with header + payload +crc
	 */
	public byte[] getChunk(int index){
		Chunk chunk = payloadChunk[index];
		boolean isLast = false;
		if(index == (payloadChunk.length - 1)){
			//chunk is the last one of chunks array 
			isLast = true;
		}
		//header is fixed
		final int PAYLOAD_DATA_IDX = 3; //start of chunk data in payload
		int payloadBufLen = PAYLOAD_DATA_IDX + chunk.getData().length + 2; //opcode, ip code, Seq_Num, {data} CRC(2 byte)
		
		//build header
		headerBuffer = new byte[4];
		headerBuffer[0] = (byte) 0xD4;
		headerBuffer[1] = 1;
		headerBuffer[2] = (byte)payloadBufLen;
		headerBuffer[3] = 2;
		
		//build payload
		payloadBuffer = new byte[payloadBufLen];
		payloadBuffer[0] = (byte) 0x80;
		payloadBuffer[1] = 0x0E;
		payloadBuffer[2] = (byte) index;
		if(isLast){
			payloadBuffer[2] = (byte) (index + 0x80);
		}
		
		
		System.arraycopy(chunk.getData(), 0, payloadBuffer, PAYLOAD_DATA_IDX, chunk.getData().length);
		
		//crc
		//calc on the whole payload except the 2 crc bytes
		byte[] crcbuffer = new byte[payloadBuffer.length - 2];
		System.arraycopy(payloadBuffer, 0, crcbuffer, 0, crcbuffer.length);
		Log.e(TAG, "crcbuffer>"+Utility.debugArray(crcbuffer)+"<");
		int crc = NFCUtility.crc16(crcbuffer);

		byte[] crcArray = Utility.intToByteArray(crc);
		Log.e(TAG, ""+crc+"<");
		Log.e(TAG, ""+Utility.debugArray(crcArray)+"<");
		payloadBuffer[payloadBuffer.length -2] = crcArray[0]; 
		payloadBuffer[payloadBuffer.length -1] = crcArray[1]; 

		//full message
		byte[] fullMessage = new byte[headerBuffer.length + payloadBuffer.length];
		System.arraycopy(headerBuffer, 0, fullMessage, 0, headerBuffer.length);
		System.arraycopy(payloadBuffer, 0, fullMessage, headerBuffer.length, payloadBuffer.length);
		
		return fullMessage;
	}
	
	/**
	 * check if response message has correct status and crc
	 * @param response received response
	 * @return TRUE is response is correct FALSE otherwise
	 */
	public boolean correctResponse(byte[] response) {
		boolean ret = false;
		Log.e(TAG, "["+Utility.debugArray(response)+"]");

		ret = response[4] == 0;
		
		//payload from byte 4, without the trailing crc
		byte[] payload = new byte[response.length - 4 - 2];
		System.arraycopy(response, 4, payload, 0, payload.length);
		Log.e(TAG, "received    ["+Utility.debugArray(response)+"]");
		Log.e(TAG, "only payload["+Utility.debugArray(payload)+"]");
		
		int crc = NFCUtility.crc16(payload);
		
		byte[] ba = Utility.intToByteArray(crc);
		Log.e(TAG, "["+crc+"]");

		Log.e(TAG, "["+Utility.debugArray(ba)+"]");
		
		byte[] crcReceived = new byte[2];
		crcReceived[0] = response[response.length -2];
		crcReceived[1] = response[response.length -1];
		Log.e(TAG, "["+Utility.debugArray(crcReceived)+"]");
		
		//crc are little endian from uC
		boolean b1 = crcReceived[1] == ba[0];
		boolean b2 = crcReceived[0] == ba[1];
		if(b1 && b2){
			ret &= true;
		} else {
			Log.e(TAG, "ERROR CRC");
			ret &= false;
		}
		
		
		return ret;
	}

}
