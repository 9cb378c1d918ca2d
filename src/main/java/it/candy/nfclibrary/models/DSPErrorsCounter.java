package it.candy.nfclibrary.models;

public class DSPErrorsCounter {

	int overTemperature;   //  Motor power stage over-temperature error
	int bulkOv;            //  Bulk Over-Voltage Error
	int bukUv;             //  Bulk Under-Voltage Error
	int overcurrentHw;     //  Hardware Overcurrent error (substantially a short circuit error)
	
	int overspeed;         // Motor Overspeed Error
	int acLineOv;          //  AC line Over-Voltage Error
	int acLineUv;          //  AC line Under-Voltage Error
	int tachoError;        //  Motor Tacho Error
	
	int overPower;         //  Motor Power Stage Over-Power Error
	int overCurrentSw;     //  SW Over-current error
	int dontFollow;        //  Motor Don't Follow Error
	int generalMalfunction;//  General Motor Control Malfunction Error

	
	int sciUnderate;       //  Uart underate error
	int divergence;        //  DSP-C Divergence error
	int openPhase;         //  Motor Open Phase Error
	int classBProblem;     //  DSP Class B Problem error
	
	public DSPErrorsCounter(){
		
	}
	
	public static DSPErrorsCounter intanceWith(byte[] buffer){
		DSPErrorsCounter instance =  new DSPErrorsCounter();
		instance.overTemperature = buffer[0];
		instance.bulkOv = buffer[1];
		instance.bukUv = buffer[2];
		instance.overcurrentHw = buffer[3];
		
		instance.overspeed = buffer[4];
		instance.acLineOv = buffer[5];
		instance.acLineUv = buffer[6];
		instance.tachoError = buffer[7];
		
		instance.overPower = buffer[8];
		instance.overCurrentSw = buffer[9];
		instance.dontFollow = buffer[10];
		instance.generalMalfunction = buffer[11];
		
		instance.sciUnderate = buffer[12];
		instance.divergence = buffer[13];
		instance.openPhase = buffer[14];
		instance.classBProblem = buffer[15];
		
		return instance;
	}
}
