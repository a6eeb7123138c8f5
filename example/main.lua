-- The example app: requires the three ad plug-ins, prints every event that they send, inits
-- them, then loads their ads and shows each full-screen ad once it has loaded.
local admob = require "plugin.bubadu.lib_ads.admob"
local applovin = require "plugin.bubadu.lib_ads.applovin"
local kidoz = require "plugin.bubadu.lib_ads.kidoz"

local shows = {
  AdmobEvent = { interstitial = admob.show_interstitial, rewardedVideo = admob.show_video },
  ApplovinEvent = { interstitial = applovin.show_interstitial, rewardedVideo = applovin.show_video },
  KidozEvent = { interstitial = kidoz.show_interstitial, rewardedVideo = kidoz.show_video },
}

for name, show in pairs(shows) do
  Runtime:addEventListener(name, function(event)
    local fields = {}
    for key, value in pairs(event) do
      fields[#fields + 1] = key .. "=" .. tostring(value)
    end
    table.sort(fields)
    print(table.concat(fields, " "))
    if event.status == "loaded" and event.info == nil and show[event.type] then
      show[event.type]()
    end
  end)
end

admob.SetDebugMode(true)
applovin.SetDebugMode(true)
kidoz.SetDebugMode(true)

admob.init("example-app-id", false, true)
admob.load_interstitial("example/interstitial")
admob.load_video("example/rewarded")
admob.load_banner("example/banner", false, false, false, "bottom", "portrait", "BANNER")

applovin.init(false, true, true)
applovin.load_interstitial("")
applovin.load_video("example_zone")

kidoz.init("example-publisher", "example-token")
kidoz.load_panel("bottom", "center")
kidoz.show_panel(true)
kidoz.load_interstitial()
kidoz.load_video()
