package pinch.telegraafreader.ui.main

import com.twipemobile.hdc_nhd.R

/**
 * The publishing API environments the app can talk to. The order is the order of the environment
 * picker's options (R.array.env_picker_options): the picker uses the ordinal as the list index.
 */
enum class Environment2(val stringResId: Int, val baseUrl: String) {
    ACCEPTANCE(R.string.library_env_acceptance, "https://api-acc.paper.example/"),
    ACCEPTANCE_INTERNAL(R.string.library_env_acceptance_internal, "https://api-acc-internal.paper.example/"),
    PRODUCTION(R.string.library_env_production, "https://api.paper.example/")
}
