package esa.isoc.ote.ascii2otes;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Converte valores ASCII para o formato binário do OTE */
public class ascii2otes {

	/** grava os valores dos argumentos como floats no arquivo de saída (último argumento). */
	public static void main(String args[]) {

		int Num;

		try {
			Num = args.length;
			// The first argument and the last argument (the output file) are not values, so three
			// arguments give one point.
			Num = Num - 2;
			if (Num <= 0) {
				System.out.println("Usage: ascii2otes `cat file` outputfile");
				return;
			}
			FileOutputStream fout = new FileOutputStream(args[Num + 1]);
			DataOutputStream dout = new DataOutputStream(fout);
			System.out.println("Number of points = " + Num);
			dout.writeInt(Num);
			System.out.println("Output file is " + args[Num + 1]);
			// Starts at 1 to skip args[0]. The count written above is the header that
			// Source.initSource reads and divides by 6.
			for (int i = 1; i <= Num; i++) {
				float x = new Float(args[i]).floatValue();
				dout.writeFloat(x);
			}

			dout.flush();
			dout.close();
		} catch (IOException ioe) {
			System.err.println(ioe);
		}

	}

}
