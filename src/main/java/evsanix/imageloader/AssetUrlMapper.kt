package evsanix.imageloader

class AssetUrlMapper : UrlMapper {
    override fun resolve(imageUrl: String): String {
        val assetScheme = "evsanix-asset"
        return if (imageUrl.startsWith(assetScheme)) {
            "file:///android_asset/evsanix/${imageUrl.removePrefix("$assetScheme://")}"
        } else {
            imageUrl
        }
    }
}
