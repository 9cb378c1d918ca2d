package it.candy.nfclibrary.models;

public class MicroControllerErrorsCounter {

	int ptcTriacFailure;        //  Tiristor Overheating Failure (Motor)
	int fillingFailure;         //  Filling reason detection error
	int drainingFailure;        //  Draining Time-out (no water removal)
	int overflow;               //  Water present at end of draining
	
	int washingNTCOutOfRange;   //  Washing Resistance out of range
	int unbalanceWarning;       //  Unbalance Warning
	int doorSwitchFailure;      //  Contacts error
	int motorFailure;           //  Generic Motor Problem
	
	int motorHWFailure;         //  Hardware Overcurrent (Substantially a Short circuit)
	int i2cCommFailure;         //  I2C Communication failure
	int dryingNTCOutOfRange;    //  Drying Phase Resistance out of Range Error
	int dryingHeaterOpenFailure;//  Drying Phase Heater Open Error
	
	int motorSWFailure;         //  Software Overcurrent
	int washingHeaterOpenFailure;//  Washing Phase Heater Open Error
	int uPClassBError;          //  uP Class B error
	int tbd;                    //  mark to be defined when not used
	
	int tachoFailure;           //  Tacho Failure
	int powerSupplyFailure;     //  Power Supply failure
	int NFCFailure;             //  NFC Failure
	int APSFailure1;            //  APS Failure n1
	int APSFailure2;            //  APS Failure n2
	int APSFailure3;            //  APS Failure n3
	
	public MicroControllerErrorsCounter(){
		
	}
	
	public static MicroControllerErrorsCounter intanceWith(byte[] buffer){
		MicroControllerErrorsCounter instance = new MicroControllerErrorsCounter();
		instance.ptcTriacFailure = buffer[0];
		instance.fillingFailure = buffer[1];
		instance.drainingFailure = buffer[2];
		instance.overflow = buffer[3];
		
		instance.washingNTCOutOfRange = buffer[4];
		instance.unbalanceWarning = buffer[5];
		instance.doorSwitchFailure = buffer[6];
		instance.motorFailure = buffer[7];
		
		instance.motorHWFailure = buffer[8];
		instance.i2cCommFailure = buffer[9];
		instance.dryingNTCOutOfRange = buffer[10];
		instance.dryingHeaterOpenFailure = buffer[11];
		
		instance.motorSWFailure = buffer[12];
		instance.washingHeaterOpenFailure = buffer[13];
		instance.uPClassBError = buffer[14];
		instance.tbd = buffer[15];
		
		instance.tachoFailure = buffer[16];
		instance.powerSupplyFailure = buffer[17];
		instance.NFCFailure = buffer[18];
		instance.APSFailure1 = buffer[19];
		instance.APSFailure2 = buffer[20];
		instance.APSFailure3 = buffer[21];
		
		return instance;					   
	}
	
	
}
