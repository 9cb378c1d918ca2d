/*
 * Builds a start-program request with action byte 84 and payload length 11. It writes selector,
 * options, drying level, time level, rapido, delay and warning into buffer bytes 6 to 12, and
 * recomputes the CRC after each write. fromStore creates and initializes a fresh instance and
 * fills it from a configured store command.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 11;
	}

	@Override
	public void init() {
		initWithAction((byte) 84);
	}

	public void setSelectorPosition(int selectorPosition)
	{
		// Writes the low 8 bits of the argument at byte 6 and recalculates the CRC. The other
		// setters follow the same pattern at bytes 7 to 12.
		actionRecordBuffer[6] = (byte) selectorPosition;
		calcCRC();
	}
	
	public void setSelectedOptions(int selectedOptions)
	{
		actionRecordBuffer[7] = (byte) selectedOptions;
		calcCRC();
	}
	
	public void setDryingLevel(int dryingLevel)
	{
		actionRecordBuffer[8] = (byte) dryingLevel;
		calcCRC();
	}
	
	public void setTimeLevel(int timeLevel)
	{
		actionRecordBuffer[9] = (byte) timeLevel;
		calcCRC();
	}
	
	public void setRapido(int rapido)
	{
		actionRecordBuffer[10] = (byte) rapido;
		calcCRC();
	}
	
	public void setDelay(int delay)
	{
		actionRecordBuffer[11] = (byte) delay;
		calcCRC();
	}
	
	public byte getWarning()
	{
		// Reads byte 12 as last written by setWarning; fromStore never writes it.
		return actionRecordBuffer[12];
	}
	
	public void setWarning(int warning)
	{
		actionRecordBuffer[12] = (byte) warning;
		calcCRC();
	}

	public static CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY fromStore(CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY store_cmd,
			boolean isTimeDrying) {
		
		CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY ret = new CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY();
		ret.init();
		
		// Options, drying level and default time come from the store command's buffer bytes 9 to
		// 11 as sign-extended values, and rapido comes from its plain field. Writing them back as
		// bytes keeps the original bits: byte 0xC8 reads as -56 and is stored again as 0xC8.
		int selecteOptions = store_cmd.getProgramOptions();
		int rapido         = store_cmd.getRapidoLaunch();
		int level          = store_cmd.getProgramDryingLevel();
		int timeLevel      = store_cmd.getProgramTimeDefault();
		// only one of drying level and time level is sent, the other is cleared
		if(isTimeDrying)
		{
			timeLevel = 0;
		}
		else
		{
			level = 0;
		}
		
		// Selector is fixed at 15 rather than copied, and delay and warning are left as init set
		// them.
		ret.setSelectorPosition(15);
		ret.setSelectedOptions(selecteOptions);
		ret.setDryingLevel(level);
		ret.setTimeLevel(timeLevel);
		ret.setRapido(rapido);
		
		return ret;
	}
}
