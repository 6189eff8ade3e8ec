/*
 * Same parameter holder as DorbeVik: a string map that can be copied with a key prefix or passed
 * to n_2.zzb for its text form.
 */
package dorbevik;

import com.google.android.gms.analytics.n_2;

import java.util.HashMap;
import java.util.Map;

public class DorbeVikCopy {

	Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Returns a fresh map, so changes to it do not reach params.
	 */
	public final Map<String, String> withPrefix(String prefix) {
		Map<String, String> prefixedParams = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			prefixedParams.put(prefix + entry.getKey(), entry.getValue());
		}
		return prefixedParams;
	}

	@Override
	public String toString(){
		return n_2.zzb(params);
	}
}
