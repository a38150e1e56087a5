package br.com.ralronex.client.config;

import java.lang.reflect.Field;
import java.util.Arrays;

import sun.misc.Unsafe;

/**
 * Habilita o método PATCH no HttpURLConnection, usado pelo cliente padrão do Feign.
 *
 */
public class HttpUrlConnectionSupportPatch {

	/**
	 * Adiciona "PATCH" uma única vez ao vetor estático methods da classe.
	 *
	 * @param type classe com o vetor de métodos aceitos
	 */
	public void apply(Class<?> type) {
		try {
			// The static field reads as null until the class is initialised
			Class.forName(type.getName());
			Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Unsafe unsafe = (Unsafe) theUnsafe.get(null);
			Field field = type.getDeclaredField("methods");
			Object base = unsafe.staticFieldBase(field);
			long offset = unsafe.staticFieldOffset(field);
			String[] methods = (String[]) unsafe.getObject(base, offset);
			if (!Arrays.asList(methods).contains("PATCH")) {
				String[] patched = Arrays.copyOf(methods, methods.length + 1);
				patched[methods.length] = "PATCH";
				unsafe.putObject(base, offset, patched);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
